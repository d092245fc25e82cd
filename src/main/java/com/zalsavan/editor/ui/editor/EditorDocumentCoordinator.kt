package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.ProjectPersistenceCoordinator
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.model.Project
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Opens and saves the editor's project: its row in the database and its timeline in its autosave.
 */
@Singleton
class EditorDocumentCoordinator @Inject constructor(
    private val projectDao: ProjectDao,
    private val autoSave: ProjectAutoSave,
    persistence: ProjectPersistenceCoordinator
) {
    /** Saves run here, not in the editor's scope, so leaving the editor never cuts one short. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val saveLock = Mutex()

    /** The project row and its saved timeline; null when no project has [projectId]. */
    suspend fun open(projectId: String): OpenedProject? {
        val project = projectDao.getProject(projectId) ?: return null
        return OpenedProject(project, autoSave.load(projectId))
    }

    /**
     * Writes [state] to the project's autosave and then [project] to its row; true when both were
     * written. Saves complete in the order they were asked for.
     */
    fun save(project: Project, state: AutoSaveState): Deferred<Boolean> =
        scope.async(start = CoroutineStart.UNDISPATCHED) {
            saveLock.withLock {
                autoSave.save(state) && runCatching { projectDao.updateProject(project) }
                    .onFailure { AppLog.e(TAG, "Project row update failed", it) }
                    .isSuccess
            }
        }

    /** [state] is null when the project's autosave is missing or cannot be read. */
    class OpenedProject(val project: Project, val state: AutoSaveState?)

    private companion object {
        const val TAG = "EditorDocument"
    }
}
