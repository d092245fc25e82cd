/*
 * Wraps hideTextEditor as a no-argument callback, so each invocation closes the text editor
 * through the view model.
 */
package com.zalsavan.editor.ui.editor

// ─── Text panel host ─────────────────────────────────────────────────────
class EditorPrimaryPanelHostHideTextEditor(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideTextEditor()
}
