/*
 * Zero-argument callback that calls EditorViewModel.showScratchpad on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowScratchpadAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showScratchpad()
}
