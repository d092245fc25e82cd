/*
 * No-argument callback that forwards to showExportSheet on the view model.
 */
package com.zalsavan.editor.ui.editor

private class ShowExportSheetAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.showExportSheet()
}
