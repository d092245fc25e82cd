/*
 * Zero-argument callback that calls EditorViewModel.showUndoHistory on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowUndoHistoryAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showUndoHistory()
}
