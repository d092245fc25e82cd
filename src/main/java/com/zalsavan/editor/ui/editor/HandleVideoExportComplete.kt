/*
 * Finishes a video export that has already been written to finalOutputFile. It writes optional
 * notes and subtitle sidecars beside the file, and can re-render the file through ffmpegEngine to
 * burn in captions or force a fixed frame rate. It then finalizes the filename and publishes the
 * result. Sidecar failures are only logged, but a failed burn-in or rate normalization deletes the
 * output, sets the export state to ERROR, records a failed history entry and an incident, and
 * returns early. The steps must run in this order because each one works on the file left by the
 * step before it.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.ExportHistoryStatus
import com.zalsavan.editor.engine.ExportOutputVerifier
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.ExportVerificationException
import com.zalsavan.editor.engine.MediaHealthReport
import com.zalsavan.editor.engine.SubtitleExporter
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.engine.expectedContainerForExtension
import com.zalsavan.editor.engine.finalizeFilenameSize
import com.zalsavan.editor.engine.writeUtf8TextAtomically
import com.zalsavan.editor.model.AudioCodec
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.SubtitleFormat
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.VideoCodec
import kotlinx.coroutines.flow.update
import java.io.File

/**
 * Complete a successful video export: write the scratchpad and (optionally)
 * subtitle sidecars, rebuild/burn captions, finalize the filename, update
 * export state and history, and toast completion.
 */
internal suspend fun ExportDelegate.handleVideoExportComplete(
    currentState: EditorState,
    finalOutputFile: File,
    configWithChapters: ExportConfig,
    tracks: List<Track>,
    totalDurationMs: Long,
    startedAtMs: Long,
    healthReport: MediaHealthReport,
    // Only recorded on the successful history entry.
    completedResumeId: String?
) {
                            // Write scratchpad notes as a sidecar .txt alongside the export.
                            val sidecarNotes = currentState.project.notes
                            // Notes that are empty or only whitespace produce no sidecar.
                            // Otherwise the name comes from the output's base name, so "clip.mp4"
                            // gives "clip.notes.txt" in the same directory.
                            if (sidecarNotes.isNotBlank()) {
                                try {
                                    val notesFile = File(finalOutputFile.parentFile, finalOutputFile.nameWithoutExtension + ".notes.txt")
                                    notesFile.writeUtf8TextAtomically(sidecarNotes)
                                } catch (e: Exception) {
                                    // A failed notes write is only logged, so the export still
                                    // completes without the notes file.
                                    AppLog.w("ExportDelegate", "Scratchpad sidecar write failed", e)
                                }
                            }
                            // A null subtitleFormat means no subtitle sidecar was requested.
                            val subtitleFormat = configWithChapters.subtitleFormat
                            if (subtitleFormat != null) {
                                try {
                                    // Caption and word times are relative to their clip, so each
                                    // one is shifted by the clip's timelineStartMs. For example, a
                                    // caption at 1,000–2,500 ms in a clip starting at 10,000 ms
                                    // becomes 11,000–12,500 ms. Captions from all tracks are
                                    // collected in track order, then clip order, and are not
                                    // sorted by time.
                                    val exportCaptions = tracks.flatMap { it.clips }
                                        .flatMap { clip ->
                                            clip.captions.map { cap ->
                                                cap.copy(
                                                    startTimeMs = cap.startTimeMs + clip.timelineStartMs,
                                                    endTimeMs = cap.endTimeMs + clip.timelineStartMs,
                                                    words = cap.words.map { w ->
                                                        w.copy(
                                                            startTimeMs = w.startTimeMs + clip.timelineStartMs,
                                                            endTimeMs = w.endTimeMs + clip.timelineStartMs
                                                        )
                                                    }
                                                )
                                            }
                                        }
                                    // When no clip has captions, no subtitle file is created.
                                    if (exportCaptions.isNotEmpty()) {
                                        val subFile = File(
                                            finalOutputFile.parentFile,
                                            finalOutputFile.nameWithoutExtension + "." + subtitleFormat.extension
                                        )
                                        // The sidecar takes the export's base name plus the
                                        // format's extension. Its return value is not checked
                                        // here, and only thrown exceptions reach the warning
                                        // below.
                                        SubtitleExporter.export(exportCaptions, subtitleFormat, subFile)
                                    }
                                } catch (e: Exception) {
                                    AppLog.w("ExportDelegate", "Subtitle sidecar write failed", e)
                                }
                            }
                            // This block also runs when only frame-rate normalization is requested
                            // and burnSubtitles is false. The shifted caption list is rebuilt here
                            // because the earlier one exists only inside the sidecar block.
                            if (configWithChapters.burnSubtitles || configWithChapters.normalizeFinalFrameRate) {
                                // Caption and word times are shifted onto the timeline for the
                                // burn-in document.
                                val exportCaptions = tracks.flatMap { it.clips }
                                    .flatMap { clip ->
                                        clip.captions.map { cap ->
                                            cap.copy(
                                                startTimeMs = cap.startTimeMs + clip.timelineStartMs,
                                                endTimeMs = cap.endTimeMs + clip.timelineStartMs,
                                                words = cap.words.map { w ->
                                                    w.copy(
                                                        startTimeMs = w.startTimeMs + clip.timelineStartMs,
                                                        endTimeMs = w.endTimeMs + clip.timelineStartMs
                                                    )
                                                }
                                            )
                                        }
                                    }
                                // Normalization re-encodes even with no captions. If burnSubtitles
                                // is set but there are no captions and no normalization, the file
                                // is left unchanged.
                                if (exportCaptions.isNotEmpty() || configWithChapters.normalizeFinalFrameRate) {
                                    // Both files are declared outside the try so that the catch
                                    // and finally blocks can delete any partially written files.
                                    var assFile: File? = null
                                    var burnedFile: File? = null
                                    try {
                                        // A missing or unavailable engine throws into the catch
                                        // below, so a requested burn-in or normalization fails the
                                        // export instead of being silently skipped.
                                        val subtitleEngine = ffmpegEngine?.takeIf { it.isAvailable() }
                                            ?: throw IllegalStateException(
                                                "Subtitle burn-in engine is unavailable"
                                            )
                                        // When only normalization runs, assFile stays null and is
                                        // passed as null to burnSubtitles.
                                        if (configWithChapters.burnSubtitles && exportCaptions.isNotEmpty()) {
                                            assFile = File(
                                                finalOutputFile.parentFile,
                                                finalOutputFile.nameWithoutExtension + "_burn.ass"
                                            )
                                            // The project's aspect ratio is passed so the ASS
                                            // document matches the frame shape. A false return is
                                            // treated as a failure.
                                            val wrote = SubtitleExporter.export(
                                                exportCaptions,
                                                SubtitleFormat.ASS,
                                                assFile,
                                                currentState.project.aspectRatio.toFloat()
                                            )
                                            if (!wrote) {
                                                throw IllegalStateException(
                                                    "Could not create the ASS burn-in document"
                                                )
                                            }
                                        }
                                        // Rendering goes to a separate "_burned.mp4" file, so the
                                        // original export stays intact until the new file has been
                                        // checked.
                                        burnedFile = File(
                                            finalOutputFile.parentFile,
                                            finalOutputFile.nameWithoutExtension + "_burned.mp4"
                                        )
                                        // With normalization, the render targets the configured
                                        // frameRate. Otherwise a null rate is passed.
                                        val targetBurnFrameRate = if (configWithChapters.normalizeFinalFrameRate) {
                                            configWithChapters.frameRate
                                        } else {
                                            null
                                        }
                                        val burned = subtitleEngine.burnSubtitles(
                                            finalOutputFile,
                                            assFile,
                                            burnedFile,
                                            targetBurnFrameRate
                                        )
                                        // A false return and a missing or zero-length file both
                                        // count as failure, because a render could report success
                                        // without writing usable output.
                                        if (!burned) {
                                            throw IllegalStateException("libass subtitle rendering failed")
                                        }
                                        if (
                                            !burnedFile.isFile ||
                                            burnedFile.length() <= 0L
                                        ) {
                                            throw IllegalStateException(
                                                "Subtitle renderer produced no output"
                                            )
                                        }
                                        // Normalized output is checked for H.264 video, AAC audio
                                        // and the resolution for the configured aspect ratio. It
                                        // is also checked for the configured frame rate and for
                                        // the total timeline duration within a 500 ms tolerance.
                                        if (configWithChapters.normalizeFinalFrameRate) {
                                            val (outWidth, outHeight) = configWithChapters.resolution.forAspect(
                                                configWithChapters.aspectRatio
                                            )
                                            val verification = ExportOutputVerifier.verify(
                                                file = burnedFile,
                                                expectedDurationMs = totalDurationMs,
                                                durationToleranceMs = 500L,
                                                expectedVideoMime = VideoCodec.H264.mimeType,
                                                expectedAudioMime = AudioCodec.AAC.mimeType,
                                                expectedVideoWidth = outWidth,
                                                expectedVideoHeight = outHeight,
                                                expectedVideoFps = configWithChapters.frameRate,
                                                expectedContainer = expectedContainerForExtension(burnedFile.extension),
                                                expectAudio = true
                                            )
                                            // A failed check becomes an exception that carries the
                                            // verification result, and it is handled by the same
                                            // catch as every other failure.
                                            if (!verification.valid) {
                                                throw ExportVerificationException(verification)
                                            }
                                        }
                                        // The file is replaced by deleting it and then renaming.
                                        // Because of the short-circuit, the rename is not
                                        // attempted when the delete fails, and either failure
                                        // aborts the step.
                                        if (!finalOutputFile.delete() || !burnedFile.renameTo(finalOutputFile)) {
                                            throw IllegalStateException(
                                                "Could not replace the uncaptioned export"
                                            )
                                        }
                                    } catch (ex: Exception) {
                                        // Every failure above ends here, including a missing
                                        // engine, an unwritten ASS document, a failed render and a
                                        // failed verification.
                                        AppLog.e("ExportDelegate", "Requested subtitle burn-in failed", ex)
                                        assFile?.delete()
                                        burnedFile?.delete()
                                        // Don't leave an output that lacks the requested
                                        // caption track or the requested fixed rate.
                                        finalOutputFile.delete()
                                        // The user-facing message always names the subtitle
                                        // burn-in cause, even when only frame-rate normalization
                                        // was requested.
                                        val message = exportFailureText(
                                            VideoEngine.ExportFailureCause.SUBTITLE_BURN_IN_FAILED
                                        )
                                        // outputPath is cleared because the output file has just
                                        // been deleted.
                                        stateFlow.update {
                                            it.copy(export = it.export.copy(
                                                state = ExportState.ERROR,
                                                outputPath = null,
                                                errorMessage = message
                                            ))
                                        }
                                        // The failed entry has no output file and no
                                        // replaceHistoryId, unlike the completed entry further
                                        // down.
                                        recordExportHistory(
                                            project = currentState,
                                            status = ExportHistoryStatus.FAILED,
                                            startedAtMs = startedAtMs,
                                            outputFile = null,
                                            config = configWithChapters,
                                            sourceDurationMs = totalDurationMs,
                                            errorMessage = message,
                                            errorDetail = "Requested subtitle burn-in failed.",
                                            healthReport = healthReport
                                        )
                                        // The incident keeps the raw exception text and falls back
                                        // to the exception's class name when the message is null.
                                        recordExportIncident(
                                            project = currentState,
                                            stage = "subtitle-burn",
                                            error = ex,
                                            errorMessage = ex.message ?: ex.javaClass.simpleName,
                                            config = configWithChapters,
                                            sourceDurationMs = totalDurationMs,
                                            startedAtMs = startedAtMs,
                                            healthReport = healthReport
                                        )
                                        // Returning here skips filename finalization, the
                                        // AI-disclosure sidecar, the COMPLETE state, the success
                                        // history entry and the toast.
                                        return
                                    } finally {
                                        // This runs on both success and failure, so the temporary
                                        // ASS document never stays beside the export.
                                        assFile?.delete()
                                    }
                                }
                            }
                            // Every later step uses the returned file rather than finalOutputFile,
                            // so the published path, history entry and toast all refer to the
                            // finalized artifact.
                            val finalArtifact = finalizeFilenameSize(finalOutputFile)

                            // Write the AI-disclosure sidecar, if requested, for the
                            // finalized output file.
                            reportSidecarOutcome(
                                writeAiDisclosureSidecarIfRequested(
                                    deliveredFile = finalArtifact,
                                    config = configWithChapters,
                                    state = currentState
                                )
                            )
                            // Progress is set to 1 together with the COMPLETE state and the
                            // finalized absolute path.
                            stateFlow.update { it.copy(export = it.export.copy(
                                progress = 1f,
                                state = ExportState.COMPLETE,
                                outputPath = finalArtifact.absolutePath
                            ))}
                            // completedResumeId is used only here, passed as replaceHistoryId on
                            // the successful entry.
                            recordExportHistory(
                                project = currentState,
                                status = ExportHistoryStatus.COMPLETE,
                                startedAtMs = startedAtMs,
                                outputFile = finalArtifact,
                                config = configWithChapters,
                                sourceDurationMs = totalDurationMs,
                                errorDetail = "Video export completed.",
                                healthReport = healthReport,
                            replaceHistoryId = completedResumeId
                            )
                            // The toast shows only the finalized file's name, not its full path.
                            showToast(appContext.getString(R.string.export_complete_toast, finalArtifact.name))
}
