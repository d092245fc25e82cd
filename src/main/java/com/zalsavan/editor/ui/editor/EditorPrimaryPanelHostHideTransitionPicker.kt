/*
 * Wraps the view model's hideTransitionPicker call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostHideTransitionPicker(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideTransitionPicker()
}
