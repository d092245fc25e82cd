/*
 * Function object that hands the given mask, unchanged, to the view model's updateMask.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Mask

internal class UpdateMaskRef(private val viewModel: EditorViewModel) : (Mask) -> Unit {
    override fun invoke(mask: Mask) { viewModel.updateMask(mask) }
}
