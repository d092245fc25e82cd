package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportState

/**
 * Lambda that returns true once confirmation is pending or the export has left
 * the idle and exporting states.
 */
internal class BatchOutcomeMapper : suspend (Pair<ExportState, Boolean>) -> Boolean {
    override suspend fun invoke(pair: Pair<ExportState, Boolean>): Boolean {
        val (state, pendingConfirmation) = pair
        // A pending confirmation, or any state besides IDLE and EXPORTING, counts as an outcome.
        return pendingConfirmation ||
            (state != ExportState.IDLE && state != ExportState.EXPORTING)
    }
}
