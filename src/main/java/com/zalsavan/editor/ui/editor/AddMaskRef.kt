/*
 * Function object that passes the given mask type straight to the view model's addMask.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.MaskType

internal class AddMaskRef(private val viewModel: EditorViewModel) : (MaskType) -> Unit {
    override fun invoke(type: MaskType) { viewModel.addMask(type) }
}
