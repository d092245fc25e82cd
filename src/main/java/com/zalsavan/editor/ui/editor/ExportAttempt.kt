/*
 * Runs one video export attempt for an editor state and routes its outcome back into the shared
 * ExportDelegate. run first tries the delegate's stream-copy path. If that does not handle the
 * export, run starts the foreground ExportService and then launches either the mixed render plan
 * or the regular engine export. The engine reports back through callbacks that publish progress,
 * finish the export, or clean up and record failures. The delegate's activeResumeSession is shared
 * state: it is set before the regular export starts, and every terminal path reads the superseded
 * history id from it and then clears it.
 */
package com.zalsavan.editor.ui.editor

import android.content.Intent
import com.zalsavan.editor.engine.ExportHistoryEntry
import com.zalsavan.editor.engine.ExportHistoryStatus
import com.zalsavan.editor.engine.ExportService
import com.zalsavan.editor.engine.ExportStageException
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.ExportStorageException
import com.zalsavan.editor.engine.ExportVerificationException
import com.zalsavan.editor.engine.MediaHealthReport
import com.zalsavan.editor.engine.RenderDegradationException
import com.zalsavan.editor.engine.exportConfigFingerprint
import com.zalsavan.editor.engine.exportStorageFailureMessage
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.GlobalTransition
import com.zalsavan.editor.model.ImageOverlay
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackedObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Holds every input for a single attempt, so the engine callbacks created in run capture one fixed
 * snapshot of tracks, overlays, config and timing.
 */
internal class ExportAttempt(
    private val currentState: EditorState,
    private val outputFileOverride: File?,
    private val delegate: ExportDelegate,
    private val outputDir: File,
    private val preferredOutputName: String?,
    private val configWithChapters: ExportConfig,
    private val tracks: List<Track>,
    private val textOverlays: List<TextOverlay>,
    private val startedAtMs: Long,
    private val totalDurationMs: Long,
    private val healthReport: MediaHealthReport,
    private val resumeSourceFile: File?,
    private val imageOverlays: List<ImageOverlay>,
    private val trackedObjects: List<TrackedObject>,
    private val resumeCandidate: ExportHistoryEntry?,
    private val globalTransitions: List<GlobalTransition>,
) {
    /**
     * Most work here only starts asynchronous engine jobs, so a normal return does not mean the
     * export has finished. The outcome arrives later through the onComplete or onError callbacks.
     */
    suspend fun run(scope: CoroutineScope) {
        // Transparent backgrounds get a webm container and everything else gets mp4. The same
        // extension is passed to createOutputFile and to the resume eligibility check.
        val extension = when {
            currentState.exportConfig.transparentBackground -> "webm"
            else -> "mp4"
        }
        // Directory creation is file I/O, so it runs on the IO dispatcher. Its boolean result is
        // ignored because the directory may already exist.
        withContext(Dispatchers.IO) {
            outputDir.mkdirs()
        }
        // An explicit override wins. Otherwise the delegate builds a file from the preferred name,
        // falling back to the project name.
        val outputFile = outputFileOverride ?: delegate.createOutputFile(outputDir, extension, preferredOutputName ?: currentState.project.name, configWithChapters, currentState)
        try {
            val streamedExport = delegate.tryStreamCopy(tracks, configWithChapters, textOverlays, currentState, outputFile, startedAtMs, totalDurationMs, healthReport, resumeSourceFile)
            // When the stream-copy path reports true, the attempt ends here, so no foreground
            // service or encoder is started.
            if (streamedExport) return
            // The service gets the output path as an extra before any encoder work begins.
            val serviceIntent = Intent(delegate.appContext, ExportService::class.java)
                .putExtra("com.zalsavan.editor.extra.OUTPUT_PATH", outputFile.absolutePath)
            delegate.appContext.startForegroundService(serviceIntent)
            delegate.setEncoderName(configWithChapters)

            // Resumed exports skip the mixed render pipeline.
            val mixedPlan = if (resumeSourceFile == null) {
                delegate.buildMixedRenderPlan(tracks, configWithChapters, textOverlays, currentState, outputFile)
            } else null
            // A null plan short-circuits the check, so exportMixed runs only for non-resumed
            // exports that produced a plan. A false result falls through to the regular export.
            val mixedStarted = mixedPlan != null && delegate.videoEngine.exportMixed(
                plan = mixedPlan,
                tracks = tracks,
                config = configWithChapters,
                outputFile = outputFile,
                textOverlays = textOverlays,
                imageOverlays = imageOverlays,
                trackedObjects = trackedObjects,
                onProgress = { progress -> sampleAndPublish(progress) },
                onComplete = { handleVideoExportComplete(currentState, outputFile, configWithChapters, tracks, totalDurationMs, startedAtMs, healthReport) },
                onError = { err -> handleVideoExportError(outputFile, currentState, startedAtMs, configWithChapters, totalDurationMs, healthReport, err) },
                onMessage = { msg -> delegate.onExportMessage(msg) },
            )

            if (!mixedStarted) {
                // Only the eligible flag of this result is kept, computed for the same container
                // extension as the output file.
                val unreferencedResumeCandidate = delegate.resumeEligibility(currentState, extension = extension)
                val resumeEligible = unreferencedResumeCandidate.eligible
                // The session is stored before export starts so the completion and error callbacks
                // can read supersededHistoryId. On the mixed path this class sets no session, so
                // those callbacks read whatever session the delegate already holds.
                delegate.activeResumeSession = ExportDelegate.ActiveResumeSession(
                    outputFile = outputFile,
                    resumeEligible = resumeEligible,
                    resumeConfig = configWithChapters,
                    projectModifiedAt = delegate.projectFingerprint(currentState),
                    exportConfigFingerprint = exportConfigFingerprint(currentState.exportConfig),
                    resumeSourceFile = resumeSourceFile,
                    supersededHistoryId = resumeCandidate?.id,
                )
                delegate.videoEngine.export(
                    project = tracks,
                    config = configWithChapters,
                    outputFile = outputFile,
                    totalDurationMs = totalDurationMs,
                    resumeFromFrameBitmap = resumeSourceFile,
                    textOverlays = textOverlays,
                    imageOverlays = imageOverlays,
                    trackedObjects = trackedObjects,
                    globalTransitions = globalTransitions,
                    onProgress = { progress -> sampleAndPublish(progress) },
                    onComplete = { handleVideoExportComplete(currentState, outputFile, configWithChapters, tracks, totalDurationMs, startedAtMs, healthReport) },
                    onError = { err -> handleVideoExportError(outputFile, currentState, startedAtMs, configWithChapters, totalDurationMs, healthReport, err) },
                    onMessage = { msg -> delegate.onExportMessage(msg) },
                )
            }
        } catch (cancellation: CancellationException) {
            // Cancellation cleans up and is rethrown so coroutine cancellation still propagates.
            // This catch must stay above the generic Exception catch, which would otherwise
            // swallow it.
            handleCancellation(outputFile)
            throw cancellation
        } catch (error: Exception) {
            // Handles only synchronous failures while starting the export. Failures inside a
            // running engine job arrive through onError instead.
            handleSetupFailure(outputFile, error)
        }
    }

    /**
     * Removing the path from preservedResumeOutputPaths both checks for the marker and consumes
     * it. A preserved output and its resume source are therefore kept exactly once, and any other
     * cancelled output is deleted.
     */
    private fun handleCancellation(outputFile: File) {
        val preservedResume = delegate.preservedResumeOutputPaths.remove(outputFile.absolutePath)
        delegate.activeResumeSession = null
        if (!preservedResume) {
            // Any failure while deleting the partial output is ignored so that cancellation
            // cleanup still finishes.
            runCatching { outputFile.delete() }
            delegate.deleteOwnedResumeFile(resumeSourceFile)
        }
    }

    /**
     * The history id to replace comes from the active session if one exists, and otherwise from
     * the resume candidate this attempt started from.
     */
    private fun handleSetupFailure(outputFile: File, error: Exception) {
        val supersededResumeId = delegate.activeResumeSession?.supersededHistoryId
            ?: resumeCandidate?.id
        delegate.activeResumeSession = null
        outputFile.delete()
        delegate.deleteOwnedResumeFile(resumeSourceFile)
        // primaryMessage is the user-facing text, while detailMessage keeps the raw exception text
        // for the incident record.
        val primaryMessage = when (error) {
            is RenderDegradationException -> delegate.renderDegradationFailureText(error)
            else -> delegate.exportFailureText(delegate.videoEngine.exportFailureCause.value)
        }
        // An exception without a message falls back to its class name; for example, an
        // IllegalStateException() gives "IllegalStateException".
        val detailMessage = error.message ?: error.javaClass.simpleName
        // The export moves to ERROR, and backgroundState is cleared in the same atomic update.
        delegate.stateFlow.update {
            it.copy(
                export = it.export.copy(
                    errorMessage = primaryMessage,
                    state = ExportState.ERROR,
                    backgroundState = null,
                )
            )
        }
        delegate.recordExportHistory(
            project = currentState,
            status = ExportHistoryStatus.FAILED,
            startedAtMs = startedAtMs,
            outputFile = null,
            config = configWithChapters,
            errorMessage = primaryMessage,
            errorDetail = "Video export failed before the encoder could finish.",
            sourceDurationMs = totalDurationMs,
            healthReport = healthReport,
            replaceHistoryId = supersededResumeId,
        )
        // Setup failures are always filed under the stage "setup", unlike engine errors, which use
        // the exception's own stage.
        delegate.recordExportIncident(
            project = currentState,
            stage = "setup",
            error = error,
            errorMessage = detailMessage,
            config = configWithChapters,
            sourceDurationMs = totalDurationMs,
            startedAtMs = startedAtMs,
            healthReport = healthReport,
        )
    }

    /**
     * Each engine progress callback is fed to the delegate's sampler first and then copied into
     * the export state.
     */
    private fun sampleAndPublish(progress: Float) {
        delegate.sampleProgress(progress)
        delegate.stateFlow.update { it.copy(export = it.export.copy(progress = progress)) }
    }

    /**
     * The session is cleared synchronously, but finalization is launched on the delegate's scope
     * with the IO dispatcher, not on the scope passed to run.
     */
    private fun handleVideoExportComplete(currentState: EditorState, outputFile: File, configWithChapters: ExportConfig, tracks: List<Track>, totalDurationMs: Long, startedAtMs: Long, healthReport: MediaHealthReport) {
        val completedResumeId = delegate.activeResumeSession?.supersededHistoryId
        delegate.activeResumeSession = null
        delegate.scope.launch(Dispatchers.IO) {
            delegate.handleVideoExportComplete(currentState, outputFile, configWithChapters, tracks, totalDurationMs, startedAtMs, healthReport, completedResumeId)
        }
    }

    /**
     * Mirrors handleSetupFailure, but it picks the message by error type, with the first matching
     * branch winning. Storage failures get a message built from the app context.
     */
    private fun handleVideoExportError(outputFile: File, currentState: EditorState, startedAtMs: Long, configWithChapters: ExportConfig, totalDurationMs: Long, healthReport: MediaHealthReport, error: Exception) {
        val supersededResumeId = delegate.activeResumeSession?.supersededHistoryId
        delegate.activeResumeSession = null
        outputFile.delete()
        delegate.deleteOwnedResumeFile(resumeSourceFile)
        val message = when (error) {
            is ExportStorageException ->
                exportStorageFailureMessage(delegate.appContext, error.failure)
            is ExportStageException -> error.message
            is RenderDegradationException -> delegate.renderDegradationFailureText(error)
            else -> delegate.exportFailureText(delegate.videoEngine.exportFailureCause.value)
        }
        // errorDetail goes only to the incident record; history gets its own detail string built
        // below.
        val errorDetail = error.message ?: error.javaClass.simpleName
        delegate.stateFlow.update {
            it.copy(
                export = it.export.copy(
                    errorMessage = message,
                    state = ExportState.ERROR,
                    backgroundState = null,
                )
            )
        }
        // For example, an ExportStageException with stage "decode" and subjectId "c7" gives "Video
        // export failed in the decode stage on clip c7."; with a null subjectId it gives "Video
        // export failed in the decode stage.".
        delegate.recordExportHistory(
            project = currentState,
            status = ExportHistoryStatus.FAILED,
            startedAtMs = startedAtMs,
            outputFile = null,
            config = configWithChapters,
            errorMessage = message,
            errorDetail = when (error) {
                is ExportVerificationException ->
                    "Output contract rejected the artifact: ${(error.verification.reason ?: "invalid output")}."
                is ExportStageException -> {
                    "Video export failed in the ${error.stage} stage${error.subjectId?.let { rejectedClip -> " on clip $rejectedClip" }.orEmpty()}."
                }
                else -> "Video export failed in the encoder pipeline."
            },
            sourceDurationMs = totalDurationMs,
            healthReport = healthReport,
            replaceHistoryId = supersededResumeId,
        )
        // Stage errors are filed under their own stage and clip id, and all other errors fall back
        // to the stage "encoder" with no subject.
        delegate.recordExportIncident(
            project = currentState,
            stage = (error as? ExportStageException)?.stage ?: "encoder",
            error = error,
            errorMessage = errorDetail,
            config = configWithChapters,
            sourceDurationMs = totalDurationMs,
            startedAtMs = startedAtMs,
            healthReport = healthReport,
            subjectId = (error as? ExportStageException)?.subjectId,
        )
    }
}
