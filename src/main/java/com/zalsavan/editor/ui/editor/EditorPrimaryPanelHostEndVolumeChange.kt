/*
 * Wraps the view model's endVolumeChange call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostEndVolumeChange(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.endVolumeChange()
}
