/*
 * Forwards a millisecond position unchanged to the view model's seekTo.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostPlaybackSeekTo(private val viewModel: EditorViewModel) : (Long) -> Unit {
    override fun invoke(positionMs: Long) {
        viewModel.seekTo(positionMs)
    }
}
