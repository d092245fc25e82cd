/*
 * Wraps the view model's hideExportSheet call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostHideExportSheet(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideExportSheet()
}
