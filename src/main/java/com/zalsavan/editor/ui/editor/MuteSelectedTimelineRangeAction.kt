/*
 * No-argument callback that forwards to muteSelectedTimelineRange on the view model.
 */
package com.zalsavan.editor.ui.editor

private class MuteSelectedTimelineRangeAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.muteSelectedTimelineRange()
}
