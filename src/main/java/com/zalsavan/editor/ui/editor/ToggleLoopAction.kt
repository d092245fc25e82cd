/*
 * Zero-argument callback that calls EditorViewModel.toggleLoop on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ToggleLoopAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.toggleLoop()
}
