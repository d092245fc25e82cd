/*
 * String callback that passes the name to EditorViewModel.renameProject.
 */
package com.zalsavan.editor.ui.editor

internal class ProjectRenameAction(private val viewModel: EditorViewModel) : (String) -> Unit {
    override fun invoke(name: String) = viewModel.renameProject(name)
}
