/*
 * Function object that forwards each undo action to the view model's pushUndoAction.
 */
package com.zalsavan.editor.ui.editor

private class PushUndoActionReference(
    private val receiver: EditorViewModel
) : Function1<UndoAction, Unit> {
    override fun invoke(action: UndoAction) {
        receiver.pushUndoAction(action)
    }
}
