/*
 * Wraps the view model's hideMediaPicker call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostHideMediaPicker(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideMediaPicker()
}
