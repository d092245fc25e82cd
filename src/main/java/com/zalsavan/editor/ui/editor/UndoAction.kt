/*
 * Zero-argument callback that calls EditorViewModel.undo, the same call Ctrl+Z makes.
 */
package com.zalsavan.editor.ui.editor

internal class UndoAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.undo()
}
