/*
 * Permanently deletes a project through deleteProjectAndCleanup and returns that call's Boolean
 * result.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.model.Project

internal suspend fun deleteProjectForeverDeleted(viewModel: ProjectListViewModel, project: Project): Boolean {
    val deleted = viewModel.deleteProjectAndCleanup(project)
    return deleted
}
