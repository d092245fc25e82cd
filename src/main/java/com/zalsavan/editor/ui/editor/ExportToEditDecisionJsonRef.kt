/*
 * Wraps an EditorViewModel as a no-argument function that runs its exportToEditDecisionJson
 * method.
 */
package com.zalsavan.editor.ui.editor

private class ExportToEditDecisionJsonRef(private val receiver: EditorViewModel) :
    Function0<kotlin.Unit> {
  public override operator fun invoke() {
    receiver.exportToEditDecisionJson()
  }
}
