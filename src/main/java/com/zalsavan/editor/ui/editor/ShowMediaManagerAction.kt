/*
 * Zero-argument callback that calls EditorViewModel.showMediaManager on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowMediaManagerAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showMediaManager()
}
