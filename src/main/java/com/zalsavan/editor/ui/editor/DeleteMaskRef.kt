/*
 * Function object that forwards a mask id string unchanged to the view model's deleteMask.
 */
package com.zalsavan.editor.ui.editor

internal class DeleteMaskRef(private val viewModel: EditorViewModel) : (String) -> Unit {
    override fun invoke(id: String) { viewModel.deleteMask(id) }
}
