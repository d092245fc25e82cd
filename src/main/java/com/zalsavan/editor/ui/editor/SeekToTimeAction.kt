/*
 * Long callback that passes the time value unchanged to EditorViewModel.seekTo.
 */
package com.zalsavan.editor.ui.editor

internal class SeekToTimeAction(private val viewModel: EditorViewModel) : (Long) -> Unit {
    override fun invoke(time: Long) = viewModel.seekTo(time)
}
