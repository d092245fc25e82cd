/*
 * Wraps an EditorViewModel as a no-argument function that calls its exportToOtio method.
 */
package com.zalsavan.editor.ui.editor

private class ExportToOtioRef(private val receiver: EditorViewModel) : Function0<kotlin.Unit> {
  public override operator fun invoke() {
    receiver.exportToOtio()
  }
}
