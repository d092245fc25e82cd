package com.zalsavan.editor.ui.editor

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.CompositionPlanBuilder
import com.zalsavan.editor.engine.clipAudioEffects
import com.zalsavan.editor.engine.ExportHistoryEntry
import com.zalsavan.editor.engine.ExportHistoryStatus
import com.zalsavan.editor.engine.ExportIncidentStore
import com.zalsavan.editor.engine.ExportService
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.FFmpegEngine
import com.zalsavan.editor.engine.MediaHealthReport
import com.zalsavan.editor.engine.NativeProcessingPolicy
import com.zalsavan.editor.engine.RenderDegradationException
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.engine.exportConfigFingerprint
import com.zalsavan.editor.engine.streamCopyTrim
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The editor's export: the export sheet, the export job from the timeline to a file (through
 * ExportAttempt and [videoEngine]), its confirmation, progress, cancel, history, resume
 * and share. [stateFlow] is the view model's state, which the delegate updates in place.
 */
class ExportDelegate(
    internal val stateFlow: MutableStateFlow<EditorState>,
    internal val appContext: Context,
    internal val videoEngine: VideoEngine,
    internal val ffmpegEngine: FFmpegEngine?,
    private val exportIncidentStore: ExportIncidentStore,
    internal val scope: CoroutineScope,
    internal val showToast: (String) -> Unit
) {
    /** The export that runs now, so a resumed or cancelled export knows what it continues or leaves. */
    internal data class ActiveResumeSession(
        val outputFile: File,
        val resumeEligible: Boolean,
        val resumeConfig: ExportConfig,
        val projectModifiedAt: Long,
        val exportConfigFingerprint: String,
        val resumeSourceFile: File?,
        val supersededHistoryId: String?
    )

    /** Whether an export could be resumed after a cancel, and why not. */
    internal data class ResumeEligibility(val eligible: Boolean, val reason: String? = null)

    @Volatile internal var activeResumeSession: ActiveResumeSession? = null
    /** Partial outputs to keep for a resume when their export is cancelled; a path is taken out when used. */
    internal val preservedResumeOutputPaths: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private var exportJob: Job? = null
    /** The audio-only or stems export being started (exportAudioTracks), and the batch export that runs. */
    internal var nonVideoExportJob: Job? = null
    internal var batchJob: Job? = null
    private var encoderName: String? = null
    /** The export that waits for the user's go-ahead. */
    private var pendingExport: (() -> Unit)? = null

    internal fun text(resId: Int, vararg args: Any): String = appContext.getString(resId, *args)

    fun updateExportConfig(config: ExportConfig) {
        stateFlow.update { it.copy(exportConfig = config) }
    }

    fun showExportSheet() {
        stateFlow.update { it.copy(panels = PanelVisibility(it.panels.open + PanelId.EXPORT_SHEET)) }
    }

    /**
     * Exports the timeline into [outputDir] (or [outputFileOverride]). Clips whose media can't be
     * read are left out, once the user confirms it; the export then runs as a job that the state
     * follows: progress, then the finished file, or the error.
     */
    fun startExport(outputDir: File, outputFileOverride: File? = null, resumeFrom: ExportHistoryEntry? = null, confirmed: Boolean = false) {
        val current = stateFlow.value
        if (!current.hasProject || current.exportState == ExportState.EXPORTING) return
        val clips = current.tracks.flatMap { it.clips }
        val health = MediaHealthReport(
            clipCount = clips.size,
            missingClipIds = clips.filter { NativeProcessingPolicy.validateVideoUri(appContext, it.sourceUri, "export") != null }.map { it.id }
        )
        if (health.missingClipIds.isNotEmpty() && !confirmed) {
            pendingExport = { startExport(outputDir, outputFileOverride, resumeFrom, confirmed = true) }
            stateFlow.update {
                it.copy(export = it.export.copy(pendingConfirmation = ExportConfirmationRequest(
                    summary = text(R.string.export_confirm_missing_media, health.missingClipIds.size),
                    warnings = clips.filter { clip -> clip.id in health.missingClipIds }.map { clip -> clip.name.ifBlank { clip.id } }
                )))
            }
            return
        }
        val tracks = current.tracks.map { track -> track.copy(clips = track.clips.filterNot { it.id in health.missingClipIds }) }
        stateFlow.update { it.copy(export = ExportJobState(state = ExportState.EXPORTING, exportHistory = it.export.exportHistory)) }
        lastLoggedTenth = -1
        if (current.exportConfig.exportAudioOnly || current.exportConfig.exportStemsOnly) {
            nonVideoExportJob = scope.launch {
                exportAudioTracks(current.exportConfig, tracks, CompositionPlanBuilder.build(tracks).durationMs, outputDir, current.project.name, current, System.currentTimeMillis(), health)
            }
            return
        }
        exportJob = scope.launch {
            ExportAttempt(
                currentState = current,
                outputFileOverride = outputFileOverride,
                delegate = this@ExportDelegate,
                outputDir = outputDir,
                preferredOutputName = null,
                configWithChapters = current.exportConfig,
                tracks = tracks,
                textOverlays = current.textOverlays + if (current.exportConfig.includeCaptions) captionOverlays(tracks) else emptyList(),
                startedAtMs = System.currentTimeMillis(),
                totalDurationMs = CompositionPlanBuilder.build(tracks).durationMs,
                healthReport = health,
                resumeSourceFile = null,
                imageOverlays = current.imageOverlays,
                trackedObjects = current.trackedObjects,
                resumeCandidate = resumeFrom,
                globalTransitions = current.globalTransitions
            ).run(this)
        }
    }

    /** Starts the export that waited for confirmation. */
    fun confirmPendingExport() {
        val export = pendingExport
        pendingExport = null
        stateFlow.update { it.copy(export = it.export.copy(pendingConfirmation = null)) }
        export?.invoke()
    }

    /** Drops the export that waited for confirmation. */
    fun dismissPendingExport() {
        pendingExport = null
        stateFlow.update { it.copy(export = it.export.copy(pendingConfirmation = null)) }
    }

    /** Stops the export and deletes its partial file. */
    fun cancelExport() {
        exportJob?.cancel()
        nonVideoExportJob?.cancel()
        batchJob?.cancel()
        val session = activeResumeSession
        activeResumeSession = null
        videoEngine.cancelExport()
        session?.resumeSourceFile?.let(::deleteOwnedResumeFile)
        appContext.stopService(Intent(appContext, ExportService::class.java))
        stateFlow.update { it.copy(export = it.export.copy(state = ExportState.IDLE, progress = 0f, backgroundState = null)) }
    }

    /** Runs the export of a history entry again into its folder; the new entry replaces it. */
    fun resumeExport(entry: ExportHistoryEntry) {
        val folder = entry.outputPath?.let { File(it).parentFile } ?: return
        startExport(folder, resumeFrom = entry)
    }

    /** Back to the sheet's start after a finished or failed export; the history stays. */
    fun resetExportState() {
        stateFlow.update { it.copy(export = ExportJobState(exportHistory = it.export.exportHistory)) }
    }

    /** A send intent for the finished file, null while there is none. */
    fun getShareIntent(): Intent? {
        val file = stateFlow.value.export.outputPath?.let(::File)?.takeIf { it.isFile } ?: return null
        val uri = FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", file)
        return Intent(Intent.ACTION_SEND)
            .setType(if (file.extension == "webm") "video/webm" else "video/mp4")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** A new file in [outputDir] named after [baseName] (made safe), numbered when the name is taken. */
    internal fun createOutputFile(outputDir: File, extension: String, baseName: String, config: ExportConfig, state: EditorState): File {
        val safe = baseName.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_").trim().ifEmpty { state.project.id.ifEmpty { "export" } }
        val (width, height) = videoEngine.encoderSafeOutputDimensions(config)
        val stem = "${safe}_${minOf(width, height)}p"
        return generateSequence(1) { it + 1 }.map { n -> File(outputDir, if (n == 1) "$stem.$extension" else "$stem ($n).$extension") }
            .first { it.createNewFile() }
    }

    /**
     * A timeline of one forwards clip at its own speed, with nothing drawn over it and the source's
     * own picture size, is cut from its source without re-encoding; true when that made the export.
     */
    internal suspend fun tryStreamCopy(
        tracks: List<Track>, config: ExportConfig, textOverlays: List<TextOverlay>, state: EditorState, outputFile: File,
        startedAtMs: Long, totalDurationMs: Long, healthReport: MediaHealthReport, resumeSourceFile: File?
    ): Boolean {
        val clip = tracks.filter { it.type == TrackType.VIDEO }.flatMap { it.clips }.singleOrNull() ?: return false
        if (tracks.any { it.type != TrackType.VIDEO && it.clips.isNotEmpty() } || textOverlays.isNotEmpty() || resumeSourceFile != null ||
            !config.includeAudio || clip.speed != 1f || clip.speedCurve != null || clip.isReversed || clip.timelineStartMs != 0L ||
            videoEngine.sourceVideoSize(clip.sourceUri) != videoEngine.encoderSafeOutputDimensions(config)
        ) return false
        // A stream copy keeps the sound as recorded, so a clip whose sound is changed is rendered.
        if (clipAudioEffects(clip).isNotEmpty()) return false
        if (ffmpegEngine?.streamCopyTrim(clip.sourceUri, clip.trimStartMs, clip.trimEndMs, outputFile.absolutePath) != true) return false
        handleVideoExportComplete(state, outputFile, config, tracks, totalDurationMs, startedAtMs, healthReport, null)
        return true
    }

    internal fun setEncoderName(config: ExportConfig) {
        encoderName = "Media3 Transformer (${config.codec.mimeType})"
    }

    /**
     * The mixed render (stream-copied runs joined with rendered ones) cuts its copy runs with
     * streamCopyTrim, whose FFmpeg arguments are hidden in this copy of the project; so no mixed
     * plan is made and the whole timeline is rendered.
     */
    @Suppress("UNUSED_PARAMETER")
    internal fun buildMixedRenderPlan(
        tracks: List<Track>, config: ExportConfig, textOverlays: List<TextOverlay>, state: EditorState, outputFile: File
    ): VideoEngine.MixedRenderPlan? = null

    /** Transformer resumes an MP4 export of one sequence: no separate sound tracks, no transparency. */
    internal fun resumeEligibility(state: EditorState, extension: String): ResumeEligibility = when {
        extension != "mp4" -> ResumeEligibility(false, "only MP4 exports resume")
        state.tracks.any { it.type == TrackType.AUDIO && it.clips.isNotEmpty() } -> ResumeEligibility(false, "separate sound tracks")
        else -> ResumeEligibility(true)
    }

    /** Changes with every edit of the timeline, so a resume of an edited project starts anew. */
    internal fun projectFingerprint(state: EditorState): Long =
        (state.tracks.hashCode().toLong() shl 32) xor state.textOverlays.hashCode().toLong()

    /** Deletes a resume checkpoint unless a cancelled export keeps it. */
    internal fun deleteOwnedResumeFile(file: File?) {
        if (file != null && file.absolutePath !in preservedResumeOutputPaths) file.delete()
    }

    internal fun renderDegradationFailureText(error: RenderDegradationException): String =
        text(R.string.export_failed_degraded, error.outcome.summary)

    internal fun exportFailureText(cause: VideoEngine.ExportFailureCause?): String = text(
        when (cause) {
            VideoEngine.ExportFailureCause.VERIFICATION_FAILED -> R.string.export_failed_verification
            VideoEngine.ExportFailureCause.EMPTY_OUTPUT -> R.string.export_failed_empty
            VideoEngine.ExportFailureCause.SUBTITLE_BURN_IN_FAILED -> R.string.export_failed_subtitles
            else -> R.string.export_failed
        }
    )

    /** Adds the export to the history (replacing the entry [replaceHistoryId] it supersedes) and returns its entry. */
    internal fun recordExportHistory(
        project: EditorState, status: ExportHistoryStatus, startedAtMs: Long, outputFile: File?, config: ExportConfig,
        errorMessage: String? = null, errorDetail: String? = null, sourceDurationMs: Long, healthReport: MediaHealthReport?,
        replaceHistoryId: String? = null
    ): ExportHistoryEntry {
        val entry = ExportHistoryEntry(
            id = UUID.randomUUID().toString(), projectId = project.project.id, status = status, startedAtMs = startedAtMs,
            finishedAtMs = System.currentTimeMillis(), outputPath = outputFile?.absolutePath, sourceDurationMs = sourceDurationMs,
            encoderName = encoderName, errorMessage = errorMessage, errorDetail = errorDetail
        )
        AppLog.i(TAG, "Export ${status.name.lowercase()} (${exportConfigFingerprint(config).take(8)}, ${healthReport?.clipCount ?: 0} clips): ${errorDetail.orEmpty()}")
        stateFlow.update { state ->
            state.copy(export = state.export.copy(exportHistory = listOf(entry) + state.export.exportHistory.filterNot { it.id == replaceHistoryId }))
        }
        return entry
    }

    /** Keeps a failed export's details for the diagnostics bundle. */
    internal fun recordExportIncident(
        project: EditorState, stage: String, error: Throwable, errorMessage: String, config: ExportConfig,
        sourceDurationMs: Long, startedAtMs: Long, healthReport: MediaHealthReport?, subjectId: String? = null
    ) {
        AppLog.e(TAG, "Export failed in $stage", error)
        runCatching {
            exportIncidentStore.record(JSONObject()
                .put("projectId", project.project.id).put("stage", stage).put("subjectId", subjectId)
                .put("error", error.javaClass.simpleName).put("message", errorMessage)
                .put("config", exportConfigFingerprint(config)).put("sourceDurationMs", sourceDurationMs)
                .put("elapsedMs", System.currentTimeMillis() - startedAtMs).put("missingClips", healthReport?.missingClipIds?.size ?: 0))
        }
    }

    /** Logs the progress at each tenth, for the export's record. */
    internal fun sampleProgress(progress: Float) {
        val tenth = (progress * 10).toInt()
        if (tenth > lastLoggedTenth) {
            lastLoggedTenth = tenth
            AppLog.d(TAG, "Export at ${tenth * 10}%")
        }
    }
    private var lastLoggedTenth = -1

    /** A note from the engine (a fallback it took) shown under the export's status. */
    internal fun onExportMessage(message: String) {
        stateFlow.update { it.copy(export = it.export.copy(warningMessage = message)) }
    }

    /** The AI-use disclosure sidecar: no export setting asks for it yet, so none is written (null). */
    @Suppress("UNUSED_PARAMETER")
    internal fun writeAiDisclosureSidecarIfRequested(deliveredFile: File, config: ExportConfig, state: EditorState): String? = null

    /** Shows a sidecar's failure note, if there is one, under the export's status. */
    internal fun reportSidecarOutcome(failure: String?) {
        failure?.let(::onExportMessage)
    }

    private companion object {
        const val TAG = "ExportDelegate"
    }
}

/** The clips' captions as text drawn over the picture at their timeline times, in their style's colour and place. */
private fun captionOverlays(tracks: List<Track>): List<TextOverlay> = tracks.flatMap { track ->
    track.clips.flatMap { clip ->
        clip.captions.map { caption ->
            TextOverlay(
                text = caption.text,
                textColor = caption.style.color,
                strokeWidth = if (caption.style.outline) caption.style.outlineWidth else 0f,
                positionX = caption.style.positionX,
                positionY = caption.style.positionY,
                startTimeMs = clip.timelineStartMs + track.timelineOffsetMs + caption.startTimeMs,
                endTimeMs = clip.timelineStartMs + track.timelineOffsetMs + caption.endTimeMs
            )
        }
    }
}
