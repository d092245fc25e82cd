/*
 * Sets the export history in the editor state to the given list. Each attempt copies the latest
 * state and swaps it in only if no other writer changed it first.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportHistoryEntry

private fun ExportDelegate.applyResumedExportHistory(history: List<ExportHistoryEntry>) {
    // Retry the compare-and-set until it wins, yielding every 50 attempts.
    var attempts = 0
    while (true) {
        val current = stateFlow.value
        val next = current.copy(export = current.export.copy(exportHistory = history))
        // A failed swap means another update landed; the loop rebuilds from that newer state.
        if (stateFlow.compareAndSet(current, next)) return
        attempts++
        if (attempts % 50 == 0) Thread.yield()
    }
}
