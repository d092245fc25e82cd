/*
 * Wraps the view model's beginVolumeChange call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostBeginVolumeChange(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.beginVolumeChange()
}
