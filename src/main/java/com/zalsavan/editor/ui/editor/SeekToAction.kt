/*
 * Long callback that passes a millisecond position unchanged to EditorViewModel.seekTo.
 */
package com.zalsavan.editor.ui.editor

internal class SeekToAction(private val viewModel: EditorViewModel) : (Long) -> Unit {
    override fun invoke(positionMs: Long) = viewModel.seekTo(positionMs)
}
