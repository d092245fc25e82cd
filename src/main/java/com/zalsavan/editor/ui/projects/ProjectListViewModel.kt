package com.zalsavan.editor.ui.projects

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.CaptionCutLimits
import com.zalsavan.editor.engine.IncomingDocumentImportRouter
import com.zalsavan.editor.engine.IncomingMediaItem
import com.zalsavan.editor.engine.IngestResult
import com.zalsavan.editor.engine.MediaImportEngine
import com.zalsavan.editor.engine.ProductHealthLedger
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.SettingsRepository
import com.zalsavan.editor.engine.TemplateManager
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.engine.importUriToManagedMediaWithProgress
import com.zalsavan.editor.engine.insufficientSpaceFor
import com.zalsavan.editor.engine.querySourceSize
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.ProjectFilterMode
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The drafts home's view model: the live project list (newest first), importing videos as new
 * projects, deleting projects, and the launcher's dynamic shortcut.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ProjectListViewModel @Inject constructor(
    internal val projectDao: ProjectDao,
    private val autoSave: ProjectAutoSave,
    templateManager: TemplateManager,
    private val videoEngine: VideoEngine,
    settingsRepo: SettingsRepository,
    mediaImportEngine: MediaImportEngine,
    incomingDocumentImportRouter: IncomingDocumentImportRouter,
    @ApplicationContext private val appContext: Context,
    productHealthLedger: ProductHealthLedger
) : ViewModel() {
    /** A shared video paired with its copy in managed media and the copy's duration. */
    data class ImportedIncomingMedia(val item: IncomingMediaItem, val managedUri: Uri, val durationMs: Long)

    internal val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    internal val _loadFailed = MutableStateFlow(false)
    val loadFailed: StateFlow<Boolean> = _loadFailed.asStateFlow()
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage: StateFlow<String?> = _toastMessage.asStateFlow()
    private val _operationState = MutableStateFlow<ProjectListOperationState?>(null)
    val operationState: StateFlow<ProjectListOperationState?> = _operationState.asStateFlow()
    private val searchQuery = MutableStateFlow("")
    private val filterMode = MutableStateFlow(ProjectFilterMode.ALL)

    /** Each new value restarts the project query; retryLoadProjects bumps it. */
    private val loadRequests = MutableStateFlow(0)

    val projects: StateFlow<List<Project>> = combine(
        loadRequests.flatMapLatest {
            projectDao.getAllProjects()
                .onEach { allProjectsSuccess(this@ProjectListViewModel) }
                .catch { allProjectsCatch(this@ProjectListViewModel, this, it) }
        },
        searchQuery,
        filterMode
    ) { all, query, mode ->
        when (mode) {
            ProjectFilterMode.ALL -> all.filter { query.isBlank() || it.name.contains(query.trim(), ignoreCase = true) }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch { projects.collect { refreshDynamicShortcuts(it) } }
    }

    fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    fun setFilterMode(mode: ProjectFilterMode) {
        filterMode.value = mode
    }

    fun retryLoadProjects() {
        _loadFailed.value = false
        _isLoading.value = true
        loadRequests.value++
    }

    /** The launcher's "Open recent" shortcut names the newest project; with no projects it goes. */
    fun refreshDynamicShortcuts(projects: List<Project>) {
        val newest = projects.maxByOrNull { it.updatedAt }
        if (newest == null) {
            ShortcutManagerCompat.removeDynamicShortcuts(appContext, listOf(OPEN_RECENT_SHORTCUT_ID))
            return
        }
        val shortcut = ShortcutInfoCompat.Builder(appContext, OPEN_RECENT_SHORTCUT_ID)
            .setShortLabel(appContext.getString(R.string.shortcut_open_recent))
            .setLongLabel(appContext.getString(R.string.shortcut_open_recent_long, newest.name))
            .setIntent(Intent(appContext, MainActivity::class.java).setAction(OPEN_RECENT_ACTION))
            .build()
        ShortcutManagerCompat.pushDynamicShortcut(appContext, shortcut)
    }

    /**
     * Copies the videos into managed media and makes one project holding them one after another
     * on a video track; [onProjectSelected] then gets its id. Any copy that fails, lacks space or
     * has an unsupported duration stops the import, removes the copies and says why.
     */
    fun createProjectFromImports(items: List<IncomingMediaItem>, onProjectSelected: (String) -> Unit) {
        if (items.isEmpty() || _operationState.value != null) return
        viewModelScope.launch {
            _operationState.value = ProjectListOperationState(
                title = appContext.getString(R.string.projects_import_title),
                description = appContext.getString(R.string.projects_import_description)
            )
            val copies = mutableListOf<Uri>()
            try {
                val failure = copyIntoManagedMedia(items, copies)
                if (failure != null) {
                    showToast(failure)
                    deleteManagedCopies(copies)
                    return@launch
                }
                val imported = createProjectFromImportsImported(this@ProjectListViewModel, items, copies)
                if (imported.any { !CaptionCutLimits.supportsDuration(it.durationMs) }) {
                    showToast(R.string.projects_import_unsupported)
                    deleteManagedCopies(copies)
                    return@launch
                }
                val project = newProject(items.first().uri, imported)
                if (createProjectFromImportsCreated(this@ProjectListViewModel, project, importedTracks(imported))) {
                    onProjectSelected(project.id)
                } else {
                    showToast(R.string.projects_import_failed)
                    deleteManagedCopies(copies)
                }
            } finally {
                _operationState.value = null
            }
        }
    }

    /** The string resource of the reason the copies failed, or null when all were copied. */
    private suspend fun copyIntoManagedMedia(items: List<IncomingMediaItem>, copies: MutableList<Uri>): Int? {
        val totalBytes = items.sumOf { querySourceSize(appContext, it.uri).coerceAtLeast(0L) }
        if (insufficientSpaceFor(appContext, totalBytes) != null) return R.string.projects_import_no_space
        for (item in items) {
            when (val result = importUriToManagedMediaWithProgress(appContext, item.uri, "video") { false }) {
                is IngestResult.Success -> copies += result.managedUri
                is IngestResult.InsufficientSpace -> return R.string.projects_import_no_space
                is IngestResult.Cancelled, is IngestResult.Failed -> return R.string.projects_import_failed
            }
        }
        return null
    }

    /** Pairs each item with its managed copy and reads the copy's duration (0 when unreadable). */
    suspend fun importIncomingMediaItems(
        items: List<IncomingMediaItem>,
        copiedManagedUris: List<Uri>
    ): List<ImportedIncomingMedia> = withContext(Dispatchers.IO) {
        items.zip(copiedManagedUris) { item, managedUri ->
            val durationMs = runCatching { videoEngine.getMediaDuration(managedUri) }
                .onFailure { AppLog.w(TAG, "Could not read the imported video's duration", it) }
                .getOrDefault(0L)
            ImportedIncomingMedia(item, managedUri, durationMs)
        }
    }

    private fun importedTracks(imported: List<ImportedIncomingMedia>): List<Track> {
        var startMs = 0L
        val clips = imported.map { media ->
            Clip(
                sourceUri = media.managedUri,
                sourceDurationMs = media.durationMs,
                timelineStartMs = startMs,
                name = displayName(media.item.uri)
            ).also { startMs += it.durationMs }
        }
        return listOf(Track(type = TrackType.VIDEO, index = 0, clips = clips))
    }

    private fun newProject(firstSource: Uri, imported: List<ImportedIncomingMedia>): Project {
        val now = System.currentTimeMillis()
        return Project(
            id = UUID.randomUUID().toString(),
            name = displayName(firstSource).ifBlank { appContext.getString(R.string.projects_untitled_draft) },
            aspectRatio = AspectRatio.RATIO_9_16,
            frameRate = 30,
            frameRateNumerator = 30,
            frameRateDenominator = 1,
            resolution = Resolution.FHD_1080,
            createdAt = now,
            updatedAt = now,
            durationMs = imported.sumOf { it.durationMs },
            thumbnailUri = imported.first().managedUri.toString()
        )
    }

    /** The source's file name without its extension, as its provider or path gives it. */
    private fun displayName(uri: Uri): String {
        val name = runCatching {
            appContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment.orEmpty()
        return name.substringAfterLast('/').substringBeforeLast('.')
    }

    /**
     * Inserts the project row and saves its first autosave; when the autosave cannot be written
     * the row is removed again and false is returned.
     */
    suspend fun createProjectWithInitialState(project: Project, state: AutoSaveState): Boolean =
        try {
            projectDao.insertProject(project)
            if (autoSave.save(state)) {
                true
            } else {
                projectDao.deleteProject(project)
                false
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "Project creation failed", e)
            false
        }

    fun deleteProjectForever(project: Project) {
        viewModelScope.launch {
            if (!deleteProjectForeverDeleted(this@ProjectListViewModel, project)) {
                showToast(R.string.projects_delete_failed)
            }
        }
    }

    /** Removes the project row, its media-asset rows and its autosave. */
    suspend fun deleteProjectAndCleanup(project: Project): Boolean = try {
        projectDao.deleteProjectMediaAssets(project.id)
        projectDao.deleteProject(project)
        autoSave.deleteAutoSave(project.id)
    } catch (e: Exception) {
        AppLog.e(TAG, "Project deletion failed", e)
        false
    }

    private fun deleteManagedCopies(copies: List<Uri>) {
        copies.forEach { uri -> uri.path?.let { File(it).delete() } }
    }

    private fun showToast(message: Int) {
        _toastMessage.value = appContext.getString(message)
    }

    private companion object {
        const val TAG = "ProjectListViewModel"
        const val OPEN_RECENT_ACTION = "com.zalsavan.editor.action.OPEN_RECENT"
        const val OPEN_RECENT_SHORTCUT_ID = "open_recent"
    }
}
