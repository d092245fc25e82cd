/*
 * Shows a toast saying a timeline export failed, with the message chosen by export format.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.TimelineExportCoordinator

internal class ExportTimelineFailureToast(
    private val viewModel: EditorViewModel,
    private val format: TimelineExportCoordinator.Format
) {
    fun run() {
        // As an expression, this when must cover every Format value, so adding a format requires a
        // message here.
        val messageRes = when (format) {
            TimelineExportCoordinator.Format.OTIO -> R.string.editor_otio_export_failed_toast
            TimelineExportCoordinator.Format.FCPXML -> R.string.editor_fcpxml_export_failed_toast
            TimelineExportCoordinator.Format.EDIT_DECISION_JSON -> R.string.editor_edit_decision_json_export_failed_toast
        }
        viewModel.showToast(viewModel.text(messageRes))
    }
}
