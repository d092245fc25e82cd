/*
 * Wraps the view model's beginSpeedChange call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostBeginSpeedChange(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.beginSpeedChange()
}
