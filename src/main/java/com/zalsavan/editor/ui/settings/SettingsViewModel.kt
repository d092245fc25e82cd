/*
 * Backs the settings screen with the persisted settings and separate state flows for AI model
 * storage, project storage, diagnostic export, update check, reset notice and notification
 * permission. Each action sets a busy flag on its state and runs in viewModelScope, with file and
 * size work on Dispatchers.IO. It then replaces that state with results and a localized feedback
 * message, which the screen clears through the matching dismiss method. On construction it loads
 * the pending reset notice, checks for updates if enabled, and measures storage.
 * formatStorageBytes turns byte counts into the sizes shown in those messages.
 */
package com.zalsavan.editor.ui.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.ClearCutApp
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppSettings
import com.zalsavan.editor.engine.ConnectivityObserver
import com.zalsavan.editor.engine.DiagnosticExportEngine
import com.zalsavan.editor.engine.MediaPipeUsageGate
import com.zalsavan.editor.engine.ModelDownloadException
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.ProxyEngine
import com.zalsavan.editor.engine.SettingsRepository
import com.zalsavan.editor.engine.SettingsResetReport
import com.zalsavan.editor.engine.UpdateChecker
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.engine.segmentation.SegmentationEngine
import com.zalsavan.editor.engine.whisper.WhisperEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sizes of the imported media and of the proxy cache, and the outcome of clearing the cache. */
data class ProjectStorageUiState(
    val managedMediaBytes: Long = 0L,
    val proxyCacheBytes: Long = 0L,
    val isClearing: Boolean = false,
    val feedbackMessage: String? = null
)

/**
 * The dependencies marked internal are read by this package's top-level helpers, such as
 * deleteWhisperModel and whisperSizeBefore, so making them private would break those helpers.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext internal val appContext: Context,
    internal val repo: SettingsRepository,
    internal val whisperEngine: WhisperEngine,
    internal val segmentationEngine: SegmentationEngine,
    internal val mediaPipeGate: MediaPipeUsageGate,
    private val diagnosticExportEngine: DiagnosticExportEngine,
    private val projectDao: ProjectDao,
    private val autoSave: ProjectAutoSave,
    private val updateChecker: UpdateChecker,
    internal val proxyEngine: ProxyEngine,
    connectivityObserver: ConnectivityObserver
) : ViewModel() {
    /**
     * Collection starts immediately, and the flow holds AppSettings() defaults until the
     * repository emits. Actions that must use stored values read repo.settings.first() instead.
     */
    val settings: StateFlow<AppSettings> = repo.settings.stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    private val _aiModelStorage = MutableStateFlow(AiModelStorageUiState())
    internal val aiModelStorage: StateFlow<AiModelStorageUiState> = _aiModelStorage

    /** Ids of the models being downloaded ([WHISPER_MODEL_ID], [SEGMENTATION_MODEL_ID]). */
    private val _downloadingModels = MutableStateFlow(emptySet<String>())
    /**
     * An id is added before its download starts and removed when it ends, whatever the outcome.
     * downloadModel uses this membership to ignore repeated requests.
     */
    val downloadingModels: StateFlow<Set<String>> = _downloadingModels

    private val _projectStorage = MutableStateFlow(ProjectStorageUiState())
    val projectStorage: StateFlow<ProjectStorageUiState> = _projectStorage

    private val _diagnosticExport = MutableStateFlow(DiagnosticExportUiState())
    val diagnosticExport: StateFlow<DiagnosticExportUiState> = _diagnosticExport

    private val _updateCheck = MutableStateFlow(UpdateCheckUiState())
    val updateCheck: StateFlow<UpdateCheckUiState> = _updateCheck

    private val _resetNotice = MutableStateFlow<SettingsResetReport?>(null)
    /**
     * Non-null while a settings reset report waits to be acknowledged, and cleared by
     * dismissSettingsResetNotice.
     */
    val resetNotice: StateFlow<SettingsResetReport?> = _resetNotice

    private val _notificationStatus = MutableStateFlow(NotificationPermissionSettingsStatus.NotRequired)
    /**
     * Starts as NotRequired and is recomputed by refresh, which also runs at construction.
     */
    val notificationStatus: StateFlow<NotificationPermissionSettingsStatus> = _notificationStatus

    init {
        viewModelScope.launch {
            // Reading the settings first lets a reset of unreadable settings be reported before
            // the notice is looked up.
            val current = repo.settings.first()
            // The lookup runs on IO, and its result, possibly null, replaces the notice.
            _resetNotice.value = withContext(Dispatchers.IO) { latestResetReport() }
            // The check runs inside this coroutine only when the stored setting allows it, so it
            // starts after the notice lookup.
            if (current.updateCheckEnabled) checkForUpdates()
        }
        // Runs outside the coroutine above, so sizes are measured without waiting for the notice
        // lookup or the update check.
        refresh()
    }

    /** Reads the sizes and the notification permission again (the screen calls it on resume). */
    fun refresh() {
        // Below API 33 notifications need no runtime permission, so the status is NotRequired.
        // From 33 on, Enabled needs both the POST_NOTIFICATIONS grant and notifications switched
        // on for the app, and either one missing gives Off.
        _notificationStatus.value = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> NotificationPermissionSettingsStatus.NotRequired
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED && NotificationManagerCompat.from(appContext).areNotificationsEnabled() ->
                NotificationPermissionSettingsStatus.Enabled
            else -> NotificationPermissionSettingsStatus.Off
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Sizes are measured on IO and merged with update, so busy flags and feedback already
            // in the state are kept.
            val (whisperBytes, segmentationBytes) = aiModelStorageSizes()
            _aiModelStorage.update { it.copy(whisperBytes = whisperBytes, segmentationBytes = segmentationBytes) }
            val (managedBytes, proxyBytes) = projectStorageSizes()
            _projectStorage.update { it.copy(managedMediaBytes = managedBytes, proxyCacheBytes = proxyBytes) }
        }
    }

    /**
     * The lambda receives the Wi-Fi-only preference, then re-reads the model size so the storage
     * row shows the downloaded file.
     */
    fun downloadWhisperModel() = downloadModel(WHISPER_MODEL_ID, R.string.settings_whisper_model) {
        whisperEngine.downloadModel(it)
        _aiModelStorage.update { state -> state.copy(whisperBytes = whisperModelBytes()) }
    }

    fun downloadSegmentationModel() = downloadModel(SEGMENTATION_MODEL_ID, R.string.settings_segmentation_model) {
        segmentationEngine.downloadModel(it)
        _aiModelStorage.update { state -> state.copy(segmentationBytes = segmentationModelBytes()) }
    }

    /**
     * Ignores a second request for an id already in progress, marks it busy and runs download with
     * the stored aiModelWifiOnly value. It then clears the busy mark on every outcome and posts
     * one feedback message.
     */
    private fun downloadModel(id: String, @StringRes label: Int, download: suspend (wifiOnly: Boolean) -> Unit) {
        if (id in _downloadingModels.value) return
        _downloadingModels.update { it + id }
        val name = appContext.getString(label)
        viewModelScope.launch {
            val feedback = try {
                download(repo.settings.first().aiModelWifiOnly)
                appContext.getString(R.string.settings_model_downloaded, name)
            } catch (e: ModelDownloadException) {
                // A download held back for Wi-Fi gets its own message, while other
                // ModelDownloadExceptions report the model name with the exception message.
                if (e.waitingForWifi) appContext.getString(R.string.settings_model_waiting_wifi)
                else appContext.getString(R.string.settings_model_download_failed, name, e.message)
            } catch (e: Exception) {
                // Any other exception falls back to its class name when it has no message, so an
                // IOException without text is reported as IOException.
                appContext.getString(R.string.settings_model_download_failed, name, e.message ?: e.javaClass.simpleName)
            }
            // Removing the id after both success and failure lets the user retry.
            _downloadingModels.update { it - id }
            _aiModelStorage.update { it.copy(feedbackMessage = feedback) }
        }
    }

    /**
     * Measures the size, deletes the model and measures again, all on IO. Freed space is before
     * minus after, so 150 MB before and 0 after reports 150 MB freed, and the after value becomes
     * the shown size.
     */
    fun removeWhisperModel() {
        _aiModelStorage.update { it.copy(isRemovingWhisper = true) }
        viewModelScope.launch(Dispatchers.IO) {
            val before = whisperSizeBefore(this@SettingsViewModel)
            val removed = deleteWhisperModel(this@SettingsViewModel)
            val after = whisperSizeAfter(this@SettingsViewModel)
            val feedback = removalFeedback(R.string.settings_whisper_model, removed, before - after)
            _aiModelStorage.update { it.copy(whisperBytes = after, isRemovingWhisper = false, feedbackMessage = feedback) }
        }
    }

    /**
     * Same measure, delete, measure sequence as the Whisper removal, using the segmentation flags
     * and size.
     */
    fun removeSegmentationModel() {
        _aiModelStorage.update { it.copy(isRemovingSegmentation = true) }
        viewModelScope.launch(Dispatchers.IO) {
            val before = segmentationSizeBefore(this@SettingsViewModel)
            val removed = deleteSegmentationModel(this@SettingsViewModel)
            val after = segmentationModelBytesAfterRemoval()
            val feedback = removalFeedback(R.string.settings_segmentation_model, removed, before - after)
            _aiModelStorage.update { it.copy(segmentationBytes = after, isRemovingSegmentation = false, feedbackMessage = feedback) }
        }
    }

    /**
     * A failed removal names only the model. A negative freed amount, from a size that grew, is
     * shown as 0 B by formatStorageBytes.
     */
    private fun removalFeedback(@StringRes label: Int, removed: Boolean, freedBytes: Long): String =
        if (removed) appContext.getString(R.string.settings_model_removed, appContext.getString(label), formatStorageBytes(freedBytes))
        else appContext.getString(R.string.settings_model_remove_failed, appContext.getString(label))

    /**
     * Clears only the message, so sizes and busy flags stay as they are.
     */
    fun dismissAiModelStorageFeedback() = _aiModelStorage.update { it.copy(feedbackMessage = null) }

    /**
     * Only persists the preference. A download already running keeps the value it read when it
     * started.
     */
    fun setAiModelWifiOnly(value: Boolean) {
        viewModelScope.launch { repo.updateAiModelWifiOnly(value) }
    }

    fun setMediaPipeConsent(value: Boolean) {
        // The two-argument call resolves to the package-level setMediaPipeConsent, not to this
        // one-argument member.
        viewModelScope.launch { setMediaPipeConsent(value, this@SettingsViewModel) }
    }

    /**
     * Marks the storage row busy, deletes proxies on IO, then re-measures the cache instead of
     * subtracting freedBytes, so the shown size is what is actually left.
     */
    fun clearProxyCache() {
        _projectStorage.update { it.copy(isClearing = true) }
        viewModelScope.launch(Dispatchers.IO) {
            val result = clearProxiesResult()
            // Any failed file switches to the partial message, which carries only the failure
            // count. For example, 2 failures report 2 however many files were deleted.
            val feedback = if (result.failedFiles == 0) {
                appContext.getString(R.string.settings_proxy_cleared, result.deletedFiles, formatStorageBytes(result.freedBytes))
            } else {
                appContext.getString(R.string.settings_proxy_clear_partial, result.failedFiles)
            }
            val proxyBytes = proxyCacheBytes()
            _projectStorage.update { it.copy(proxyCacheBytes = proxyBytes, isClearing = false, feedbackMessage = feedback) }
        }
    }

    fun dismissProjectStorageFeedback() = _projectStorage.update { it.copy(feedbackMessage = null) }

    fun setIncludeDiagnosticRawErrorText(value: Boolean) {
        viewModelScope.launch { repo.updateIncludeDiagnosticRawErrorText(value) }
    }

    fun setIncludeDiagnosticTimelineShape(value: Boolean) {
        viewModelScope.launch { repo.updateIncludeDiagnosticTimelineShape(value) }
    }

    /**
     * Ignores requests while an export is running. Starting replaces the whole state, which drops
     * any earlier bundle or message.
     */
    fun exportDiagnosticBundle() {
        if (_diagnosticExport.value.isExporting) return
        _diagnosticExport.value = DiagnosticExportUiState(isExporting = true)
        viewModelScope.launch {
            _diagnosticExport.value = try {
                val current = repo.settings.first()
                // The timeline shape is collected only when the user opted in; otherwise null goes
                // to the engine.
                val shape = if (current.includeDiagnosticTimelineShape) diagnosticTimelineShape() else null
                val models = withContext(Dispatchers.IO) { diagnosticModelSnapshots() }
                // The stored raw-error-text choice is passed to the engine as read.
                val file = diagnosticExportEngine.exportBundle(models, shape, current.includeDiagnosticRawErrorText)
                // The bundle records the written file's path, name and current length in bytes.
                DiagnosticExportUiState(
                    bundle = DiagnosticExportBundleUi(file.path, file.name, file.length()),
                    message = appContext.getString(R.string.settings_diagnostics_exported)
                )
            } catch (e: Exception) {
                // Any failure gives a generic message without exception details and, by replacing
                // the state, clears the busy flag.
                DiagnosticExportUiState(errorMessage = appContext.getString(R.string.settings_diagnostics_export_failed))
            }
        }
    }

    /**
     * Keeps the exported bundle so sharing can be retried, and replaces any success message with
     * the share error.
     */
    fun reportDiagnosticShareFailure() = _diagnosticExport.update {
        it.copy(message = null, errorMessage = appContext.getString(R.string.settings_diagnostics_share_failed))
    }

    fun dismissDiagnosticExportMessage() = _diagnosticExport.update { it.copy(message = null, errorMessage = null) }

    /** The counts of the most recently edited project's saved timeline; null without projects. */
    internal suspend fun latestTimelineShape(): DiagnosticExportEngine.TimelineShape? {
        // Picks the project with the largest updatedAt. On a tie, maxByOrNull keeps the first one
        // in snapshot order.
        val project = projectDao.getAllProjectsSnapshot().maxByOrNull { it.updatedAt } ?: return null
        // If no saved state is found, the shape still has zero counts but keeps the project's
        // durationMs.
        val state = autoSave.load(project.id)
        val clips = state?.tracks.orEmpty().flatMap { it.clips }
        // Example: tracks with 3 and 1 clips, whose captions total 2 and 1, give trackCount 2,
        // clipCount 4 and captionCount 3.
        return DiagnosticExportEngine.TimelineShape(
            trackCount = state?.tracks?.size ?: 0,
            clipCount = clips.size,
            captionCount = clips.sumOf { it.captions.size },
            textOverlayCount = state?.textOverlays?.size ?: 0,
            durationMs = project.durationMs
        )
    }

    /**
     * Persists the choice first. Enabling runs a check right away, and disabling resets the state
     * so no old result or link stays shown.
     */
    fun setUpdateCheckEnabled(value: Boolean) {
        viewModelScope.launch {
            repo.updateUpdateCheckEnabled(value)
            if (value) checkForUpdates() else _updateCheck.value = UpdateCheckUiState()
        }
    }

    /**
     * Sets isChecking, then replaces the whole state with the outcome, so isChecking is false
     * afterwards on every path.
     */
    private suspend fun checkForUpdates() {
        _updateCheck.value = UpdateCheckUiState(isChecking = true)
        _updateCheck.value = try {
            // A null result is shown as up to date. Otherwise latestVersion and releaseUrl are set
            // together, and updateAvailable tests for both.
            val update = updateChecker.checkForUpdate(ClearCutApp.VERSION)
            if (update == null) UpdateCheckUiState(message = appContext.getString(R.string.settings_update_up_to_date))
            else UpdateCheckUiState(
                latestVersion = update.latestVersion,
                releaseUrl = update.releaseUrl,
                message = appContext.getString(R.string.settings_update_available, update.latestVersion)
            )
        } catch (e: Exception) {
            // Failures set isError and fall back to the exception's class name when it has no
            // message.
            UpdateCheckUiState(
                message = appContext.getString(R.string.settings_update_check_failed, e.message ?: e.javaClass.simpleName),
                isError = true
            )
        }
    }

    /**
     * Keeps latestVersion and releaseUrl, so an available update stays offered after the message
     * is dismissed.
     */
    fun dismissUpdateCheckMessage() = _updateCheck.update { it.copy(message = null, isError = false) }

    fun dismissSettingsResetNotice() {
        // Hands the shown report to the repository before clearing it locally. With no notice,
        // nothing is sent.
        _resetNotice.value?.let(repo::dismissSettingsResetReport)
        _resetNotice.value = null
    }

    companion object {
        /**
         * Keys in downloadingModels; each model's download is tracked under one of these ids.
         */
        const val WHISPER_MODEL_ID = "whisper-onnx"
        const val SEGMENTATION_MODEL_ID = "segmentation-mediapipe"
    }
}

/**
 * Uses binary units and clamps negatives to 0. For example, 512 gives 512 B, 1536 gives 1 KB
 * (truncated to whole KB), 5242880 gives 5.0 MB and 1610612736 gives 1.50 GB, using the default
 * locale's decimal separator.
 */
fun formatStorageBytes(bytes: Long): String {
    val safeBytes = bytes.coerceAtLeast(0L)
    return when {
        safeBytes < 1024L -> "$safeBytes B"
        safeBytes < 1024L * 1024L -> "${safeBytes / 1024L} KB"
        safeBytes < 1024L * 1024L * 1024L -> {
            String.format(Locale.getDefault(), "%.1f MB", safeBytes.toDouble() / (1024.0 * 1024.0))
        }
        else -> {
            String.format(Locale.getDefault(), "%.2f GB", safeBytes.toDouble() / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
