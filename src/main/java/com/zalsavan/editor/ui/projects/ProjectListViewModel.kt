/*
 * Backs the project list screen: it turns the DAO's live project stream into a searched and
 * filtered list, and it creates, copies, renames, trashes and purges projects and user templates.
 * A counter flow restarts the project query, and the one shared result feeds both the visible list
 * and the launcher shortcut. Long work goes through runOperation, which publishes an operation
 * state and drops any second operation while one is showing. A new project's row is inserted
 * before its first autosave, and the project is opened through its callback only when creation
 * returned true. Outcomes reach the user through one toast-message flow that the screen reads.
 */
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
import com.zalsavan.editor.engine.IncomingDocumentImportPreview
import com.zalsavan.editor.engine.IncomingDocumentImportRouter
import com.zalsavan.editor.engine.IncomingDocumentItem
import com.zalsavan.editor.engine.IncomingMediaItem
import com.zalsavan.editor.engine.IngestResult
import com.zalsavan.editor.engine.MediaImportEngine
import com.zalsavan.editor.engine.ProductHealthLedger
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.SettingsRepository
import com.zalsavan.editor.engine.TemplateImportResult
import com.zalsavan.editor.engine.TemplateManager
import com.zalsavan.editor.engine.TemplateStateLoadResult
import com.zalsavan.editor.engine.UserTemplate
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The project list's view model: the live project list (newest first) with search and filter,
 * importing videos as new projects, blank and template projects, duplicate, rename, the trash,
 * user templates (import, share, delete), shared documents, and the launcher's dynamic shortcut.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ProjectListViewModel @Inject constructor(
    internal val projectDao: ProjectDao,
    internal val autoSave: ProjectAutoSave,
    internal val templateManager: TemplateManager,
    private val videoEngine: VideoEngine,
    settingsRepo: SettingsRepository,
    mediaImportEngine: MediaImportEngine,
    internal val incomingDocumentImportRouter: IncomingDocumentImportRouter,
    @ApplicationContext internal val appContext: Context,
    internal val productHealthLedger: ProductHealthLedger
) : ViewModel() {
    /** A shared video paired with its copy in managed media and the copy's duration. */
    data class ImportedIncomingMedia(val item: IncomingMediaItem, val managedUri: Uri, val durationMs: Long)

    /**
     * Starts true so the screen shows loading before the first query result; retryLoadProjects
     * sets it back to true.
     */
    internal val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    internal val _loadFailed = MutableStateFlow(false)
    val loadFailed: StateFlow<Boolean> = _loadFailed.asStateFlow()
    internal val _totalProjectCount = MutableStateFlow(0)
    val totalProjectCount: StateFlow<Int> = _totalProjectCount.asStateFlow()
    /**
     * Holds only the latest message, so a new one replaces any not yet shown. Setting the same
     * text twice in a row emits once, because a StateFlow skips equal values.
     */
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage: StateFlow<String?> = _toastMessage.asStateFlow()
    /**
     * Non-null while runOperation's work runs; that non-null value is what blocks a second
     * operation.
     */
    private val _operationState = MutableStateFlow<ProjectListOperationState?>(null)
    val operationState: StateFlow<ProjectListOperationState?> = _operationState.asStateFlow()
    /**
     * Raw query text as typed; it is trimmed only when matching, in projects.
     */
    private val searchQuery = MutableStateFlow("")
    private val filterMode = MutableStateFlow(ProjectFilterMode.ALL)

    /** Each new value restarts the project query; retryLoadProjects bumps it. */
    private val loadRequests = MutableStateFlow(0)

    /** Every live project, before search and filter. */
    private val allProjects = allProjectsFor(loadRequests).shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Recomputed whenever the stored projects, the query or the mode changes. The name match
     * ignores case, and a blank query keeps every project; for example " trip " is trimmed to
     * "trip" and matches "Summer Trip". The value is an empty list until the first query result
     * arrives.
     */
    val projects: StateFlow<List<Project>> = combine(
        allProjects,
        searchQuery,
        filterMode
    ) { all, query, mode ->
        when (mode) {
            ProjectFilterMode.ALL -> all.filter { query.isBlank() || it.name.contains(query.trim(), ignoreCase = true) }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Projects in the trash, most recently trashed first. */
    val trashedProjects: StateFlow<List<Project>> =
        projectDao.getTrashedProjects().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Filled by refreshUserTemplates and empty until its first load finishes.
     */
    private val _userTemplates = MutableStateFlow<List<UserTemplate>>(emptyList())
    val userTemplates: StateFlow<List<UserTemplate>> = _userTemplates.asStateFlow()

    init {
        // Fed by the unfiltered list, so search and filter never change which project the shortcut
        // names.
        viewModelScope.launch { allProjects.collect { refreshDynamicShortcuts(it) } }
        // Purges at startup the projects trashed more than TRASH_RETENTION_MS ago. A failure is
        // logged and not rethrown, so it never stops the view model from starting.
        viewModelScope.launch {
            runCatching { purgeTrashedProjects(TRASH_RETENTION_MS) }.onFailure { AppLog.e(TAG, "Trash purge failed", it) }
        }
        refreshUserTemplates()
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
        // The flags are reset first so the screen shows loading again. Incrementing gives a value
        // the counter has never held, so the StateFlow emits and the query restarts; setting an
        // equal value would not.
        loadRequests.value++
    }

    /** The launcher's "Open recent" shortcut names the newest project; with no projects it goes. */
    fun refreshDynamicShortcuts(projects: List<Project>) {
        // Chooses the most recently updated project, so a rename (which stamps updatedAt) can make
        // that project the shortcut's target.
        val newest = projects.maxByOrNull { it.updatedAt }
        if (newest == null) {
            // With no projects, the shortcut is removed so it cannot name a project that is gone.
            ShortcutManagerCompat.removeDynamicShortcuts(appContext, listOf(OPEN_RECENT_SHORTCUT_ID))
            return
        }
        val shortcut = ShortcutInfoCompat.Builder(appContext, OPEN_RECENT_SHORTCUT_ID)
            .setShortLabel(appContext.getString(R.string.shortcut_open_recent))
            .setLongLabel(appContext.getString(R.string.shortcut_open_recent_long, newest.name))
            .setIntent(Intent(appContext, MainActivity::class.java).setAction(OPEN_RECENT_ACTION))
            .build()
        // Pushing under the same fixed id replaces the earlier shortcut instead of adding a second
        // one.
        ShortcutManagerCompat.pushDynamicShortcut(appContext, shortcut)
    }

    /**
     * Copies the videos into managed media and makes one project holding them one after another
     * on a video track; [onProjectSelected] then gets its id. Any copy that fails, lacks space or
     * has an unsupported duration stops the import, removes the copies and says why.
     */
    fun createProjectFromImports(items: List<IncomingMediaItem>, onProjectSelected: (String) -> Unit) {
        // An empty batch starts no operation and shows nothing.
        if (items.isEmpty()) return
        runOperation(R.string.projects_import_title, R.string.projects_import_description) {
            val copies = mutableListOf<Uri>()
            // copies gains each managed URI as it is made, so on failure it lists exactly the
            // copies to delete.
            val failure = copyIntoManagedMedia(items, copies)
            if (failure != null) {
                showToast(failure)
                deleteManagedCopies(copies)
                return@runOperation
            }
            val imported = createProjectFromImportsImported(this@ProjectListViewModel, items, copies)
            // Durations are read only after copying. One unsupported clip rejects the whole batch,
            // and an unreadable duration arrives here as 0.
            if (imported.any { !CaptionCutLimits.supportsDuration(it.durationMs) }) {
                showToast(R.string.projects_import_unsupported)
                deleteManagedCopies(copies)
                return@runOperation
            }
            // The project takes its name from the first item's source.
            val project = newProject(items.first().uri, imported)
            if (createProjectFromImportsCreated(this@ProjectListViewModel, project, importedTracks(imported))) {
                onProjectSelected(project.id)
            } else {
                showToast(R.string.projects_import_failed)
                deleteManagedCopies(copies)
            }
        }
    }

    /** Shows [title] and [description] as the operation state while [work] runs; one operation at a time. */
    private fun runOperation(title: Int, description: Int, work: suspend CoroutineScope.() -> Unit) {
        // A call made while another operation is showing is dropped without any message.
        if (_operationState.value != null) return
        _operationState.value = ProjectListOperationState(
            title = appContext.getString(title),
            description = appContext.getString(description)
        )
        viewModelScope.launch {
            try {
                work()
            } finally {
                // Cleared in finally even when the work throws or is cancelled; otherwise the
                // guard above would block every later operation.
                _operationState.value = null
            }
        }
    }

    /** The string resource of the reason the copies failed, or null when all were copied. */
    private suspend fun copyIntoManagedMedia(items: List<IncomingMediaItem>, copies: MutableList<Uri>): Int? {
        // Negative sizes count as 0, so sizes 500, -1 and 300 give 800 bytes.
        val totalBytes = items.sumOf { querySourceSize(appContext, it.uri).coerceAtLeast(0L) }
        // One space check covers the whole batch before any copy starts, and any non-null answer
        // means too little space.
        if (insufficientSpaceFor(appContext, totalBytes) != null) return R.string.projects_import_no_space
        for (item in items) {
            // Copies run one at a time in list order, and the lambda passed always returns false.
            // The first non-success returns at once, leaving the earlier copies in the list for
            // the caller to delete.
            when (val result = importUriToManagedMediaWithProgress(appContext, item.uri, "video") { false }) {
                is IngestResult.Success -> copies += result.managedUri
                is IngestResult.InsufficientSpace -> return R.string.projects_import_no_space
                is IngestResult.Cancelled, is IngestResult.Failed -> return R.string.projects_import_failed
            }
        }
        // Null means every item was copied, so copies then holds one URI per item, in item order.
        return null
    }

    /** Pairs each item with its managed copy and reads the copy's duration (0 when unreadable). */
    suspend fun importIncomingMediaItems(
        items: List<IncomingMediaItem>,
        copiedManagedUris: List<Uri>
    ): List<ImportedIncomingMedia> = withContext(Dispatchers.IO) {
        // zip pairs items with URIs by position and stops at the shorter list. A duration that
        // cannot be read is logged and becomes 0 instead of failing the import.
        items.zip(copiedManagedUris) { item, managedUri ->
            val durationMs = runCatching { videoEngine.getMediaDuration(managedUri) }
                .onFailure { AppLog.w(TAG, "Could not read the imported video's duration", it) }
                .getOrDefault(0L)
            ImportedIncomingMedia(item, managedUri, durationMs)
        }
    }

    private fun importedTracks(imported: List<ImportedIncomingMedia>): List<Track> {
        // Clips are laid end to end from 0: each one starts where the previous clip's durationMs
        // ends. For example, if the first clip's durationMs is 4000, the second starts at 4000.
        // Every clip is flagged for CaptionCut auto-prepare.
        var startMs = 0L
        val clips = imported.map { media ->
            Clip(
                sourceUri = media.managedUri,
                sourceDurationMs = media.durationMs,
                timelineStartMs = startMs,
                name = displayName(media.item.uri),
                captionCutAutoPreparePending = true
            ).also { startMs += it.durationMs }
        }
        // All clips go on a single video track with index 0.
        return listOf(Track(type = TrackType.VIDEO, index = 0, clips = clips))
    }

    /**
     * The project's duration is the sum of the read durations, and its thumbnail is the first
     * copy. The name falls back to the untitled-draft string when the first source gives a blank
     * name.
     */
    private fun newProject(firstSource: Uri, imported: List<ImportedIncomingMedia>): Project =
        newBlankProject(displayName(firstSource).ifBlank { appContext.getString(R.string.projects_untitled_draft) }).copy(
            durationMs = imported.sumOf { it.durationMs },
            thumbnailUri = imported.first().managedUri.toString()
        )

    /**
     * Defaults to 9:16, 30/1 frames per second and 1080p. createdAt and updatedAt share one
     * timestamp, and each project gets a fresh random UUID as its id.
     */
    private fun newBlankProject(name: String, aspectRatio: AspectRatio = AspectRatio.RATIO_9_16, templateId: String? = null): Project {
        val now = System.currentTimeMillis()
        return Project(
            id = UUID.randomUUID().toString(),
            name = name,
            aspectRatio = aspectRatio,
            frameRate = 30,
            frameRateNumerator = 30,
            frameRateDenominator = 1,
            resolution = Resolution.FHD_1080,
            createdAt = now,
            updatedAt = now,
            templateId = templateId
        )
    }

    /** The source's file name without its extension, as its provider or path gives it. */
    private fun displayName(uri: Uri): String {
        // A query that throws or finds no row falls back to the URI's last path segment.
        val name = runCatching {
            appContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment.orEmpty()
        // Drops only the text after the last dot: "a/b/clip.final.mp4" gives "clip.final", and a
        // name with no dot stays whole.
        return name.substringAfterLast('/').substringBeforeLast('.')
    }

    /**
     * Inserts the project row and saves its first autosave; when the autosave cannot be written
     * the row is removed again and false is returned.
     */
    suspend fun createProjectWithInitialState(project: Project, state: AutoSaveState): Boolean =
        try {
            // The row goes in first. If the autosave reports failure, the row is deleted again so
            // no project remains without saved state.
            projectDao.insertProject(project)
            if (autoSave.save(state)) {
                true
            } else {
                projectDao.deleteProject(project)
                false
            }
        } catch (e: Exception) {
            // Any exception, including one thrown by the rollback delete, ends as false.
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
        // Asset rows are removed before the project row, and the result is whatever deleteAutoSave
        // returns. If a step throws, the steps before it stay done and false is returned.
        projectDao.deleteProjectMediaAssets(project.id)
        projectDao.deleteProject(project)
        autoSave.deleteAutoSave(project.id)
    } catch (e: Exception) {
        AppLog.e(TAG, "Project deletion failed", e)
        false
    }

    /** A blank draft (one video track), which then opens. */
    fun createBlankProject(onProjectSelected: (String) -> Unit) =
        createProject(newBlankProject(appContext.getString(R.string.projects_untitled_draft)), listOf(TrackType.VIDEO), onProjectSelected)

    /** A draft with a built-in template's aspect ratio and empty tracks, which then opens. */
    fun createProjectFromTemplate(template: ProjectTemplateUI, onProjectSelected: (String) -> Unit) = createProject(
        newBlankProject(appContext.getString(template.nameResId), template.aspectRatio, template.id),
        template.tracks,
        onProjectSelected
    )

    private fun createProject(project: Project, trackTypes: List<TrackType>, onProjectSelected: (String) -> Unit) {
        viewModelScope.launch {
            // Each track's index is its position in the list, so the first type gets index 0.
            val tracks = trackTypes.mapIndexed { index, type -> Track(type = type, index = index) }
            openIfCreated(project, createProjectCreated(this@ProjectListViewModel, project, tracks), onProjectSelected)
        }
    }

    /** A draft with a user template's timeline (its video and audio clips left out), which then opens. */
    fun createProjectFromUserTemplate(template: UserTemplate, onProjectSelected: (String) -> Unit) {
        viewModelScope.launch {
            // A template that fails to load shows a toast and creates nothing.
            when (val loaded = createFromTemplateLoaded(this@ProjectListViewModel, template)) {
                is TemplateStateLoadResult.Loaded -> {
                    val project = newBlankProject(template.name, template.aspectRatio, template.id)
                    // Only the loaded tracks and text overlays are passed on to creation.
                    val created = createFromTemplateCreated(this@ProjectListViewModel, project, loaded.state.tracks, loaded.state.textOverlays)
                    openIfCreated(project, created, onProjectSelected)
                }
                TemplateStateLoadResult.Failed -> showToast(R.string.templates_load_failed)
            }
        }
    }

    private fun openIfCreated(project: Project, created: Boolean, onProjectSelected: (String) -> Unit) {
        if (created) onProjectSelected(project.id) else showToast(R.string.projects_create_failed)
    }

    /** Copies the project as "name (Copy)", "name (Copy 2)", ..., counting from the name without its copy suffix. */
    fun duplicateProject(project: Project) = runOperation(R.string.projects_duplicate_title, R.string.projects_duplicate_description) {
        // Strips a trailing " (Copy)" or " (Copy N)". Copying "Trip (Copy 2)" therefore starts
        // again from "Trip" instead of stacking suffixes.
        val baseName = project.name.replace(COPY_SUFFIX, "")
        if (!DuplicatedProject(this@ProjectListViewModel, baseName, project, UUID.randomUUID().toString())(this)) {
            showToast(R.string.projects_duplicate_failed)
        }
    }

    /**
     * Joins the two parts with nothing added, so the suffix must carry its own leading space.
     */
    fun projectCopyName(base: String, suffix: String): String = base + suffix

    /** Gives the project [newName], trimmed; a blank name changes nothing. */
    fun renameProject(project: Project, newName: String) {
        // A name that is only whitespace is empty after trimming and is rejected.
        val name = newName.trim()
        if (name.isEmpty()) return
        viewModelScope.launch {
            // Rereads the stored row, so fields changed since the list was drawn are not
            // overwritten; a project that no longer exists is left alone. The new updatedAt can
            // make this project the shortcut's newest.
            projectDao.getProject(project.id)?.let {
                projectDao.updateProject(it.copy(name = name, updatedAt = System.currentTimeMillis()))
            }
        }
    }

    fun moveProjectToTrash(project: Project) {
        viewModelScope.launch { deleteProjectSoftDelete(this@ProjectListViewModel, project) }
    }

    fun restoreProject(project: Project) {
        viewModelScope.launch { projectDao.restoreProject(project.id) }
    }

    /** Deletes every trashed project forever and says how many. */
    fun emptyTrash() = runOperation(R.string.trash_empty_title, R.string.trash_empty_description) {
        val count = EmptyTrashCount(this@ProjectListViewModel)(this)
        // getQuantityString uses count both to pick the plural form and as the format argument,
        // which is why count is passed twice.
        _toastMessage.value = appContext.resources.getQuantityString(R.plurals.trash_empty_success, count, count)
    }

    /**
     * Deletes forever the projects trashed more than [retentionMs] ago (all of them for
     * Long.MAX_VALUE) with their media-asset rows and autosaves; returns how many.
     */
    suspend fun purgeTrashedProjects(retentionMs: Long): Int {
        // Long.MAX_VALUE is special-cased because now minus it would give a cutoff far in the past
        // that matches nothing. Using MAX_VALUE as the cutoff instead matches every trashed
        // project.
        val cutoff = if (retentionMs == Long.MAX_VALUE) Long.MAX_VALUE else System.currentTimeMillis() - retentionMs
        // The ids are read before the purge, because afterwards the rows are gone and their assets
        // and autosaves could no longer be found.
        val ids = projectDao.getTrashedIdsOlderThan(cutoff)
        val purged = projectDao.purgeTrashedOlderThan(cutoff)
        ids.forEach {
            projectDao.deleteProjectMediaAssets(it)
            autoSave.deleteAutoSave(it)
        }
        // The returned count is the purge call's own result, not ids.size.
        return purged
    }

    fun refreshUserTemplates() {
        // Replaces the whole list each time; the import and delete paths call it afterwards so the
        // list shows their change.
        viewModelScope.launch { _userTemplates.value = templateManager.getTemplates() }
    }

    /** Imports a `.clearcut-template` file as a user template and says how it went. */
    fun importTemplate(uri: Uri) = runOperation(R.string.templates_import_title, R.string.templates_import_description) {
        val result = ImportTemplateImportResult(this@ProjectListViewModel, uri)(this)
        // The when covers every result type, so any new TemplateImportResult case needs a message
        // here.
        _toastMessage.value = when (result) {
            is TemplateImportResult.Success -> appContext.getString(R.string.templates_imported, result.template.name)
            TemplateImportResult.Unreadable -> appContext.getString(R.string.templates_import_unreadable)
            TemplateImportResult.Invalid -> appContext.getString(R.string.templates_import_invalid)
            TemplateImportResult.NewerVersion -> appContext.getString(R.string.templates_import_newer)
            TemplateImportResult.SaveFailed -> appContext.getString(R.string.templates_import_save_failed)
        }
        refreshUserTemplates()
    }

    fun deleteUserTemplate(id: String) {
        viewModelScope.launch {
            // The name can be null, and the success text then shows an empty name.
            val (name, deleted) = DeleteUserTemplateResult(this@ProjectListViewModel, id)(this)
            _toastMessage.value = if (deleted) {
                appContext.getString(R.string.templates_deleted, name.orEmpty())
            } else {
                appContext.getString(R.string.templates_delete_failed)
            }
            refreshUserTemplates()
        }
    }

    /** What a shared document is, for the user to confirm before [importPreviewedDocument]. */
    suspend fun previewIncomingDocument(item: IncomingDocumentItem): IncomingDocumentImportPreview =
        incomingDocumentImportRouter.preview(item)

    fun importPreviewedDocument(preview: IncomingDocumentImportPreview) =
        runOperation(R.string.documents_import_title, R.string.templates_import_description) {
            val result = ImportPreviewedDocumentImported(this@ProjectListViewModel, preview)(this)
            _toastMessage.value = if (result.imported) {
                appContext.getString(R.string.templates_imported, result.title.orEmpty())
            } else {
                appContext.getString(R.string.documents_import_failed)
            }
            refreshUserTemplates()
        }

    private fun deleteManagedCopies(copies: List<Uri>) {
        // Treats each URI's path as a file path. A URI with no path is skipped, and a failed
        // delete is ignored.
        copies.forEach { uri -> uri.path?.let { File(it).delete() } }
    }

    private fun showToast(message: Int) {
        _toastMessage.value = appContext.getString(message)
    }

    private companion object {
        const val TAG = "ProjectListViewModel"
        /**
         * Action set on the shortcut's intent to MainActivity.
         */
        const val OPEN_RECENT_ACTION = "com.zalsavan.editor.action.OPEN_RECENT"
        const val OPEN_RECENT_SHORTCUT_ID = "open_recent"
        /**
         * Thirty days: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
         */
        const val TRASH_RETENTION_MS = 30L * 24 * 60 * 60 * 1000
        /**
         * Anchored at the end of the name: it matches " (Copy)" or " (Copy " plus digits plus ")",
         * each with its leading space.
         */
        val COPY_SUFFIX = Regex(""" \(Copy(?: \d+)?\)$""")
    }
}
