/*
 * Wraps the view model's saveToGallery call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostSaveToGallery(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.saveToGallery()
}
