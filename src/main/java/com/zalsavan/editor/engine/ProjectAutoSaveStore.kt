package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps each project's [AutoSaveState] as one JSON file, `autosave/<stem>.json` in the app's files
 * directory, where the stem comes from [autoSaveFileStem].
 */
@Singleton
class ProjectAutoSave @Inject constructor(@ApplicationContext private val context: Context) {
    private fun file(projectId: String) = File(File(context.filesDir, "autosave"), "${autoSaveFileStem(projectId)}.json")

    /** Writes [state] atomically; false when the file could not be written. */
    suspend fun save(state: AutoSaveState): Boolean = withContext(Dispatchers.IO) {
        runCatching { file(state.projectId).writeUtf8TextAtomically(state.serialize()) }
            .onFailure { AppLog.e(TAG, "Autosave write failed", it) }
            .isSuccess
    }

    /** The saved state, or null when there is none or it cannot be read. */
    suspend fun load(projectId: String): AutoSaveState? = withContext(Dispatchers.IO) {
        val file = file(projectId)
        if (!file.isFile) return@withContext null
        runCatching { AutoSaveState.parse(file.readText()) }
            .onFailure { AppLog.e(TAG, "Autosave read failed", it) }
            .getOrNull()
    }

    /** Removes the project's autosave file; true when none is left. */
    suspend fun deleteAutoSave(projectId: String): Boolean = withContext(Dispatchers.IO) {
        val file = file(projectId)
        !file.exists() || file.delete()
    }

    /** Saves [fromProjectId]'s autosave as [toProjectId]'s; false when there is none or it can't be written. */
    suspend fun copyAutoSave(fromProjectId: String, toProjectId: String): Boolean =
        load(fromProjectId)?.let { save(it.copy(projectId = toProjectId)) } ?: false
}

private const val TAG = "ProjectAutoSave"

