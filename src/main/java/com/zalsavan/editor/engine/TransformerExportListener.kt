/*
 * Turns Media3 Transformer callbacks into the engine's export state for one export run. On
 * completion it requires a non-empty output file, no degraded GPU render from the degradation
 * ledger, and a pass from ExportOutputVerifier against expectations derived from ExportConfig.
 * Only then are the resume checkpoint dropped and success reported. Every failure path calls
 * engine.failExport with a cause, sets ERROR with zero progress, clears the active output file,
 * deletes the output and resume files, and hands an exception to the onError callback. Both
 * terminal callbacks do nothing unless the engine is still EXPORTING.
 */
package com.zalsavan.editor.engine

import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.TransformationRequest
import androidx.media3.transformer.Transformer

import com.zalsavan.editor.model.AudioCodec
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.requiresStreamSafeOutput

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * terminalReached is a Ref flag shared with the caller. It is set to true before the callback on
 * the degradation, success and encoder-error paths.
 */
internal class TransformerExportListener(
    private val engine: VideoEngine,
    private val trimOptimizationEnabled: Boolean,
    private val outputFile: File,
    private val onError: (Exception) -> Unit,
    private val degradationLedger: RenderDegradationLedger?,
    private val config: ExportConfig,
    private val expectedDurationMs: Long,
    private val terminalReached: Ref.BooleanRef,
    private val markCompleteOnFinish: Boolean,
    private val onComplete: () -> Unit,
    private val resumeFromFile: File?,
    private val onFallbackApplied: (String) -> Unit
) : Transformer.Listener {
    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
        // A callback that arrives after the export has left EXPORTING, for example after an
        // earlier failure, is ignored so it cannot overwrite that state.
        if (engine._exportState.value != ExportState.EXPORTING) return

        if (trimOptimizationEnabled) {
            val outcome = Media3TrimOptimizationPolicy.optimizationOutcome(exportResult.optimizationResult)
            // The safe-call copy only updates a disclosure that already exists; if none was
            // published, it stays null.
            engine._trimOptimizationDisclosure.value =
                engine._trimOptimizationDisclosure.value?.copy(outcome = outcome)
            AppLog.d("VideoEngine", "Media3 trim optimization result=$outcome (${exportResult.optimizationResult})")
        }

        // A missing or zero-length file counts as a failure even though Transformer reported
        // completion; the else branch handles it.
        if (outputFile.exists() && outputFile.length() > 0) {
            // Fail the export when the degradation ledger reports a degraded render.
            val degradation = renderDegradationExceptionOrNull(degradationLedger?.outcome())
            // Degradation is checked before verification, so a degraded file is deleted without
            // ever being verified.
            if (degradation != null) {
                val outcome = degradation.outcome
                AppLog.e("VideoEngine", "GPU effect degradation detected: ${outcome.summary}")
                engine.publishRenderDegradation(outcome)
                engine.failExport(
                    VideoEngine.ExportFailureCause.GPU_EFFECT_DEGRADED,
                    outcome.summary
                )
                engine._exportState.value = ExportState.ERROR
                engine._exportProgress.value = 0f
                engine.activeExportOutputFile = null
                runCatching { outputFile.delete() }
                runCatching { resumeFromFile?.delete() }
                terminalReached.element = true
                // The one-argument onError call resolves to the constructor callback, not to this
                // class's three-argument override.
                onError(degradation)
                return
            }

            // Expectations follow the export mode. With exportAudioOnly true, expectVideo is false
            // and expectAudio is true, and the video mime, width, height and fps are all null. In
            // a video export, fps is checked only when normalizeFinalFrameRate is false.
            val verification = ExportOutputVerifier.verify(
                file = outputFile,
                expectVideo = !config.exportAudioOnly && !config.exportStemsOnly,
                expectAudio = config.exportAudioOnly || config.exportStemsOnly,
                expectedDurationMs = expectedDurationMs,
                expectedVideoMime = if (!config.exportAudioOnly && !config.exportStemsOnly) {
                    config.codec.mimeType
                } else null,
                expectedAudioMime = AudioCodec.AAC.mimeType,
                expectedVideoWidth = if (!config.exportAudioOnly && !config.exportStemsOnly) {
                    // first is the width and second is the height of the encoder-safe dimensions
                    // the engine computes for this config.
                    engine.encoderSafeOutputDimensions(config).first
                } else null,
                expectedVideoHeight = if (!config.exportAudioOnly && !config.exportStemsOnly) {
                    engine.encoderSafeOutputDimensions(config).second
                } else null,
                expectedVideoFps = if (!config.exportAudioOnly && !config.exportStemsOnly &&
                    !config.normalizeFinalFrameRate
                ) {
                    config.frameRate
                } else null,
                expectedContainer = expectedContainerForExtension(outputFile.extension),
                requireContainerValidation = requiresStreamSafeOutput(config, outputFile.extension)
            )
            // This path passes an ExportVerificationException that wraps the whole verification
            // result, so the caller sees the delivery status and reason.
            if (!verification.valid) {
                val deliveryStatus = verification.deliveryStatus
                AppLog.e("VideoEngine", "Post-export verification failed ($deliveryStatus): ${verification.reason}")
                engine.failExport(
                    VideoEngine.ExportFailureCause.VERIFICATION_FAILED,
                    verification.reason ?: "Export verification failed"
                )
                engine._exportState.value = ExportState.ERROR
                engine._exportProgress.value = 0f
                engine.activeExportOutputFile = null
                runCatching { outputFile.delete() }
                runCatching { resumeFromFile?.delete() }
                onError(ExportVerificationException(verification))
                return
            }

            // Output verified; drop the resume checkpoint.
            runCatching { resumeFromFile?.delete() }
            terminalReached.element = true
            // When markCompleteOnFinish is false, export state, progress and the active output
            // file are left unchanged; only the flag, the health record and onComplete run.
            if (markCompleteOnFinish) {
                engine._exportState.value = ExportState.COMPLETE
                engine._exportProgress.value = 1f
                engine.activeExportOutputFile = null
            }
            engine.recordHealth(HealthEvent.EXPORT_COMPLETE)
            onComplete()
        } else {
            // outputFile.redacted() keeps the full path out of the log.
            AppLog.e("VideoEngine", "Transformer reported COMPLETE but output file is empty: ${outputFile.redacted()}")
            engine.failExport(
                VideoEngine.ExportFailureCause.EMPTY_OUTPUT,
                "Export produced an empty file"
            )
            engine._exportState.value = ExportState.ERROR
            engine._exportProgress.value = 0f
            engine.activeExportOutputFile = null
            runCatching { outputFile.delete() }
            runCatching { resumeFromFile?.delete() }
            onError(IllegalStateException("Empty output file"))
        }
    }

    override fun onError(
        composition: Composition,
        exportResult: ExportResult,
        exportException: ExportException
    ) {
        // The same EXPORTING guard as onCompleted stops a late encoder error from replacing a
        // finished or already failed state.
        if (engine._exportState.value != ExportState.EXPORTING) return
        AppLog.e("VideoEngine", "Export failed", exportException)
        // If the exception carries no message, a fixed text is used so failExport always gets a
        // reason.
        engine.failExport(
            VideoEngine.ExportFailureCause.ENCODER_FAILED,
            exportException.message ?: "Export encoding failed"
        )
        engine._exportState.value = ExportState.ERROR
        engine._exportProgress.value = 0f
        engine.activeExportOutputFile = null
        outputFile.delete()
        runCatching { resumeFromFile?.delete() }
        terminalReached.element = true
        onError(exportException)
    }

    /**
     * Fallback notices have no export-state guard. They change no engine state: they are only
     * logged as a warning and forwarded to the callback.
     */
    override fun onFallbackApplied(
        composition: Composition,
        originalTransformationRequest: TransformationRequest,
        fallbackTransformationRequest: TransformationRequest
    ) {
        val message = formatTransformerFallback(
            original = originalTransformationRequest,
            fallback = fallbackTransformationRequest
        )
        AppLog.w("VideoEngine", message)
        onFallbackApplied(message)
    }
}
