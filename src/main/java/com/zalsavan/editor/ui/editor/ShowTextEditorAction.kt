/*
 * No-argument callback that forwards to showTextEditor on the view model.
 */
package com.zalsavan.editor.ui.editor

private class ShowTextEditorAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.showTextEditor()
}
