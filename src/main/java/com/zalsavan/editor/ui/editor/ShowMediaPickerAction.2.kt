/*
 * No-argument callback that forwards to showMediaPicker on the view model.
 */
package com.zalsavan.editor.ui.editor

private class ShowMediaPickerAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.showMediaPicker()
}
