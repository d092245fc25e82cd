/*
 * No-argument callback that forwards to the view model's redo.
 */
package com.zalsavan.editor.ui.editor

private class RedoAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.redo()
}
