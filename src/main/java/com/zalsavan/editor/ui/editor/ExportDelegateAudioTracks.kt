/*
 * Runs an audio-only export, writing either one mixed m4a file or one m4a stem per track,
 * depending on the config's exportStemsOnly flag. Both paths hand the engine progress, completion
 * and error callbacks. These publish progress and the final export state to stateFlow, record an
 * export history entry and show a toast. Failures from either the callbacks or thrown exceptions
 * go to recordAudioExportFailure, and nonVideoExportJob is cleared once the call returns or
 * throws.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.ExportHistoryStatus
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.MediaHealthReport
import com.zalsavan.editor.engine.finalizeFilenameSize
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.Track

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

/**
 * The state, startedAtMs and healthReport arguments are passed unchanged into history and failure
 * records, so every outcome is logged against the same start time and health report.
 */
internal suspend fun ExportDelegate.exportAudioTracks(
    configWithChapters: ExportConfig,
    exportableTracks: List<Track>,
    totalDurationMs: Long,
    outputDir: File,
    baseName: String,
    state: EditorState,
    startedAtMs: Long,
    healthReport: MediaHealthReport
) {
    try {
        // Directory creation runs on the IO dispatcher so blocking file work stays off the
        // caller's thread; its boolean result is not checked, so an already existing directory is
        // fine.
        withContext(Dispatchers.IO) { outputDir.mkdirs() }
        // The stem path ends with its own return, so at most one of the two engine exports is
        // started per call.
        if (configWithChapters.exportStemsOnly) {
            // Stems: one output file per track instead of one mixed file.
            videoEngine.exportAudioStems(
                tracks = exportableTracks,
                config = configWithChapters,
                outputFileForTrack = { index, trackName ->
                    createOutputFile(
                        outputDir = outputDir,
                        extension = "m4a",
                        config = configWithChapters,
                        state = state,
                        baseName = baseName + "_stem" + (index + 1) + "_" + trackName
                    )
                },
                totalDurationMs = totalDurationMs,
                onProgress = { p ->
                    // Sample progress before publishing it to the state.
                    sampleProgress(p)
                    stateFlow.update { it.copy(export = it.export.copy(progress = p)) }
                },
                onComplete = { files ->
                    val first = files.firstOrNull()
                    stateFlow.update {
                        // Only the first stem's path is published as outputPath, while the history
                        // detail lists every file name; if the engine reports no files, outputPath
                        // becomes null.
                        it.copy(export = it.export.copy(
                            progress = 1f,
                            state = ExportState.COMPLETE,
                            outputPath = first?.absolutePath
                        ))
                    }
                    recordExportHistory(
                        project = state,
                        status = ExportHistoryStatus.COMPLETE,
                        startedAtMs = startedAtMs,
                        outputFile = first,
                        config = configWithChapters,
                        sourceDurationMs = totalDurationMs,
                        errorDetail = "Stem export wrote ${files.size} audio track file(s): ${files.joinToString { it.name }}",
                        healthReport = healthReport
                    )
                    first?.let {
                        // No toast is shown when the stem list is empty, because this runs only
                        // for a non-null first file.
                        showToast(appContext.getString(R.string.export_complete_toast, it.name))
                    }
                },
                onError = { e ->
                    recordAudioExportFailure(
                        throwable = e,
                        stateSnapshot = state,
                        configSnapshot = configWithChapters,
                        totalDurationMs = totalDurationMs,
                        startedAtMs = startedAtMs,
                        healthReport = healthReport
                    )
                },
                failureHandler = this::reportExportWarning
            )
            // Returning here still runs the finally block, so the job reference is cleared for
            // stem exports too.
            return
        }
        // Stem files take their base name from their zero-based index plus one and the track name;
        // for example, baseName "mix", index 0 and track "Vocals" give "mix_stem1_Vocals". The
        // mixed export instead uses baseName unchanged.
        val outputFile = createOutputFile(
            outputDir = outputDir,
            extension = "m4a",
            config = configWithChapters,
            state = state,
            baseName = baseName
        )
        videoEngine.exportAudio(
            tracks = exportableTracks,
            config = configWithChapters,
            outputFile = outputFile,
            totalDurationMs = totalDurationMs,
            onProgress = { p ->
                // Sample progress before publishing it to the state.
                sampleProgress(p)
                stateFlow.update { it.copy(export = it.export.copy(progress = p)) }
            },
            onComplete = {
                val finalized = finalizeFilenameSize(outputFile)
                reportSidecarOutcome(
                    writeAiDisclosureSidecarIfRequested(finalized, configWithChapters, state)
                )
                stateFlow.update {
                    // The published path, the history entry and the toast all use the File
                    // returned by finalizeFilenameSize, not outputFile. The sidecar outcome is
                    // reported before the state turns COMPLETE.
                    it.copy(export = it.export.copy(
                        progress = 1f,
                        state = ExportState.COMPLETE,
                        outputPath = finalized.absolutePath
                    ))
                }
                recordExportHistory(
                    project = state,
                    status = ExportHistoryStatus.COMPLETE,
                    startedAtMs = startedAtMs,
                    outputFile = finalized,
                    config = configWithChapters,
                    sourceDurationMs = totalDurationMs,
                    errorDetail = "Audio-only export completed.",
                    healthReport = healthReport
                )

                showToast(appContext.getString(R.string.export_complete_toast, finalized.name))
            },
            onError = { e ->
                recordAudioExportFailure(
                    throwable = e,
                    stateSnapshot = state,
                    configSnapshot = configWithChapters,
                    totalDurationMs = totalDurationMs,
                    startedAtMs = startedAtMs,
                    healthReport = healthReport
                )
            },
            failureHandler = this::reportExportWarning
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine is not recorded as a failed export.
        throw e
    } catch (e: Exception) {
        // Exceptions thrown while creating the directory or output file, or while starting the
        // engine, go through the same failure recording as the engine's onError callback.
        recordAudioExportFailure(
            throwable = e,
            stateSnapshot = state,
            configSnapshot = configWithChapters,
            totalDurationMs = totalDurationMs,
            startedAtMs = startedAtMs,
            healthReport = healthReport
        )
    } finally {
        // Runs on success, failure, cancellation and early return alike.
        nonVideoExportJob = null
    }
}
