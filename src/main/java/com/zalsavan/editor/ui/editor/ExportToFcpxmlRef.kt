/*
 * Wraps an EditorViewModel as a no-argument function that calls its exportToFcpxml method.
 */
package com.zalsavan.editor.ui.editor

private class ExportToFcpxmlRef(private val receiver: EditorViewModel) : Function0<kotlin.Unit> {
  public override operator fun invoke() {
    receiver.exportToFcpxml()
  }
}
