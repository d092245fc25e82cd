/*
 * Function object that passes a Long position to the view model's seekTo.
 */
package com.zalsavan.editor.ui.editor

internal class SeekToCallback(private val viewModel: EditorViewModel) : (Long) -> Unit {
    override fun invoke(position: Long) = viewModel.seekTo(position)
}
