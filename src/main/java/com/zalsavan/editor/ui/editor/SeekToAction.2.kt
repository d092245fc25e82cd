/*
 * Callback that takes a position in milliseconds and passes it to seekTo.
 */
package com.zalsavan.editor.ui.editor

private class SeekToAction(
    private val viewModel: EditorViewModel
) : (Long) -> Unit {
    override fun invoke(positionMs: Long) = viewModel.seekTo(positionMs)
}
