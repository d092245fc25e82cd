/*
 * Adapts an EditorViewModel into a no-argument function that invokes its clearAiUsageLedger.
 */
package com.zalsavan.editor.ui.editor

private class ClearAiUsageLedgerRef(private val receiver: EditorViewModel) : Function0<kotlin.Unit> {
  public override operator fun invoke() {
    receiver.clearAiUsageLedger()
  }
}
