/*
 * Wraps an EditorViewModel as a one-argument function that passes the given ExportHistoryEntry
 * straight to its resumeExport.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportHistoryEntry

private class ResumeExportRef(private val receiver: EditorViewModel) : Function1<ExportHistoryEntry,
    kotlin.Unit> {
  public override operator fun invoke(entry: ExportHistoryEntry) {
    receiver.resumeExport(entry)
  }
}
