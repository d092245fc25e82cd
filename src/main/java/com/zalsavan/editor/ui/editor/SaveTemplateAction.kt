/*
 * String callback that passes the given name to EditorViewModel.saveAsTemplate.
 */
package com.zalsavan.editor.ui.editor

internal class SaveTemplateAction(private val viewModel: EditorViewModel) : (String) -> Unit {
    override fun invoke(name: String) = viewModel.saveAsTemplate(name)
}
