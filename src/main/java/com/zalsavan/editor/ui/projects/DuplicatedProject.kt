/*
 * Duplicates a project under a name not yet in use. It saves the copied project together with the
 * original's media assets, re-pointed to the new id, and then copies the autosave data. If the
 * autosave copy reports failure, or any step throws, it deletes the new project row and returns
 * false.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.HealthEvent
import com.zalsavan.editor.model.Project
import kotlinx.coroutines.CoroutineScope

internal class DuplicatedProject(
    private val viewModel: ProjectListViewModel,
    private val baseName: String,
    private val project: Project,
    private val newId: String,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return try {
            val existingNames = viewModel.projectDao.getAllProjectsSnapshot()
                .mapTo(mutableSetOf()) { it.name }
            // Tries the " (Copy)" suffix first, then " (Copy 2)", " (Copy 3)" and so on, and stops
            // at the first name from projectCopyName that is not in existingNames; existingNames
            // is read once, before the loop, and is not refreshed inside it.
            var copyName = viewModel.projectCopyName(baseName, " (Copy)")
            var attempt = 2
            while (copyName in existingNames) {
                copyName = viewModel.projectCopyName(baseName, " (Copy $attempt)")
                attempt += 1
            }
            val copiedProject = project.copy(
                id = newId,
                name = copyName,
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )
            viewModel.projectDao.saveProjectWithMediaAssets(
                project = copiedProject,
                assets = viewModel.projectDao.getProjectMediaAssetEntities(project.id)
                    .map { it.copy(projectId = newId) },
            )
            // The autosave copy runs only after the row is saved, and a false result deletes the
            // new project row again, so the copy is not kept without its autosave.
            val copied = viewModel.autoSave.copyAutoSave(project.id, newId)
            if (!copied) {
                viewModel.projectDao.deleteById(newId)
                false
            } else {
                viewModel.productHealthLedger.record(HealthEvent.PROJECT_CREATED)
                true
            }
        } catch (e: Exception) {
            AppLog.w("ProjectListVM", "Failed to duplicate project ${project.id}", e)
            // Remove the partially written copy; cleanup failures are ignored.
            runCatching { viewModel.projectDao.deleteById(newId) }
            false
        }
    }
}
