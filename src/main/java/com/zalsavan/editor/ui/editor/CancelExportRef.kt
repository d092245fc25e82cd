/*
 * Wraps an EditorViewModel as a no-argument function that calls its cancelExport method.
 */
package com.zalsavan.editor.ui.editor

private class CancelExportRef(private val receiver: EditorViewModel) : Function0<kotlin.Unit> {
  public override operator fun invoke() {
    receiver.cancelExport()
  }
}
