/*
 * Function object that forwards each undo action to the view model's restoreUndoAction.
 */
package com.zalsavan.editor.ui.editor

private class RestoreUndoActionReference(
    private val receiver: EditorViewModel
) : Function1<UndoAction, Unit> {
    override fun invoke(action: UndoAction) {
        receiver.restoreUndoAction(action)
    }
}
