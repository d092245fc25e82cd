package com.zalsavan.editor.ui.projects

import kotlinx.coroutines.CoroutineScope

/** Returns `(templateName, success)` — name is null if template no longer exists. */
internal class DeleteUserTemplateResult(
    private val viewModel: ProjectListViewModel,
    private val id: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Pair<String?, Boolean> {
        // The name is read before deleting, because a lookup after deletion could no longer find
        // the template.
        val template = viewModel.templateManager.getTemplate(id)
        val name = template?.name
        val success = viewModel.templateManager.deleteTemplate(id)
        return name to success
    }
}
