/*
 * Zero-argument callback that calls EditorViewModel.toggleEditorMode on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ToggleEditorModeAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.toggleEditorMode()
}
