/*
 * Hands a finished timeline export result to the view model to publish.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.TimelineExportCoordinator

internal class ExportTimelinePublish(
    private val viewModel: EditorViewModel,
    private val result: TimelineExportCoordinator.Result
) {
    fun run() {
        viewModel.publishTimelineExportResult(result)
    }
}
