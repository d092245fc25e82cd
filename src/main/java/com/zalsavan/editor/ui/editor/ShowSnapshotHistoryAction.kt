/*
 * Zero-argument callback that calls EditorViewModel.showSnapshotHistory on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowSnapshotHistoryAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showSnapshotHistory()
}
