/*
 * Function object that passes a Long position to seekTo, the same method MaskSeekToRef calls.
 */
package com.zalsavan.editor.ui.editor

internal class SpeedSeekToRef(private val viewModel: EditorViewModel) : (Long) -> Unit {
    override fun invoke(position: Long) { viewModel.seekTo(position) }
}
