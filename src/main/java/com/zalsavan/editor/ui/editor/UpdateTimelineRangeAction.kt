/*
 * Callback that passes a start time and an end time in milliseconds unchanged to
 * updateTimelineRange.
 */
package com.zalsavan.editor.ui.editor

private class UpdateTimelineRangeAction(
    private val viewModel: EditorViewModel
) : (Long, Long) -> Unit {
    override fun invoke(startMs: Long, endMs: Long) =
        viewModel.updateTimelineRange(startMs, endMs)
}
