/*
 * Zero-argument callback that calls EditorViewModel.showMediaPicker on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowMediaPickerAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showMediaPicker()
}
