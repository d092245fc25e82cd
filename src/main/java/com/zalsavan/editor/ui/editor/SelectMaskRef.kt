/*
 * Function object that forwards a nullable mask id, null included, to selectMask unchanged.
 */
package com.zalsavan.editor.ui.editor

internal class SelectMaskRef(private val viewModel: EditorViewModel) : (String?) -> Unit {
    override fun invoke(id: String?) { viewModel.selectMask(id) }
}
