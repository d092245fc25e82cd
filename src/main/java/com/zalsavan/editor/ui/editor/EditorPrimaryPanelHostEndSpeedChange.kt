/*
 * Wraps the view model's endSpeedChange call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostEndSpeedChange(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.endSpeedChange()
}
