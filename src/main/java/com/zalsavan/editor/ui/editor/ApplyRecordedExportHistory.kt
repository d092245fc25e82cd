/*
 * Writes the list held by the shared reference into the export history of the editor state. The
 * state is copied and swapped in atomically, retrying whenever another writer gets there first.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportHistoryEntry

import kotlin.jvm.internal.Ref

private fun ExportDelegate.applyRecordedExportHistory(history: Ref.ObjectRef<List<ExportHistoryEntry>>) {
    // Retry the compare-and-set until it wins, yielding every 50 attempts.
    var attempts = 0
    while (true) {
        val current = stateFlow.value
        // The reference is read again on each attempt, so a list stored into it between retries is
        // the one applied.
        val next = current.copy(export = current.export.copy(exportHistory = history.element))
        if (stateFlow.compareAndSet(current, next)) return
        attempts++
        if (attempts % 50 == 0) Thread.yield()
    }
}
