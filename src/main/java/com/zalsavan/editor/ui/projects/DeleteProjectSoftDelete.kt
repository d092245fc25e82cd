/*
 * Soft-deletes a project by passing its id and the current epoch-millisecond time to the DAO.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.model.Project

internal suspend fun deleteProjectSoftDelete(viewModel: ProjectListViewModel, project: Project) {
    viewModel.projectDao.softDelete(project.id, System.currentTimeMillis())
}
