/*
 * Runs one noise-reduction pass over an audio clip and turns its outcomes into a
 * NoiseReductionResult or a rethrown cancellation. The mode picks an early no-op, the
 * DeepFilterNet backend or the spectral gate, and sets the attenuation in decibels. Work is
 * written to a partial file next to a final file in the app's noise_reduced folder, and both are
 * deleted if processing throws.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.engine.NoiseReductionEngine.NoiseReductionMode
import com.zalsavan.editor.engine.NoiseReductionEngine.NoiseReductionOutcome
import com.zalsavan.editor.engine.NoiseReductionEngine.NoiseReductionResult
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private const val TAG = "NoiseReductionEngine"

internal suspend fun CoroutineScope.runNoiseReduction(
    mode: NoiseReductionMode,
    engine: NoiseReductionEngine,
    onProgress: (Float) -> Unit,
    uri: Uri,
): NoiseReductionResult {
    // Throws CancellationException at once if the scope is already cancelled, before any file or
    // backend work.
    ensureActive()
    if (mode == NoiseReductionMode.OFF) {
        // The progress callback still ends at 1.0 even though nothing ran.
        engine.reportProgress(onProgress, 1.0f)
        return NoiseReductionResult(
            outcome = NoiseReductionOutcome.NO_OP,
            message = "Noise reduction is off; the clip was left unchanged.",
        )
    }

    if (!engine.ffmpegEngine.isAvailable()) {
        return NoiseReductionResult(
            outcome = NoiseReductionOutcome.UNAVAILABLE,
            message = "Audio decoding is unavailable on this device, so no noise reduction ran.",
        )
    }

    // Fall back to the spectral gate when DeepFilterNet is unavailable rather than failing.
    val deepFilterNet = mode != NoiseReductionMode.SPECTRAL_GATE && engine.isDeepFilterNetAvailable()
    if (mode != NoiseReductionMode.SPECTRAL_GATE && !deepFilterNet) {
        AppLog.d(TAG, "DeepFilterNet unavailable; using the spectral-gate backend instead")
    }

    val outputDir = File(engine.context.filesDir, "noise_reduced")
    outputDir.mkdirs()
    sweepAbandonedNoiseReductionPartials(outputDir)

    // Millisecond time plus a random UUID keeps names distinct even for two runs in the same
    // millisecond, and the partial and final files share this id.
    val outputId = "${System.currentTimeMillis()}_${UUID.randomUUID()}"
    val outputFile = File(outputDir, "nr_$outputId.m4a")
    val partialOutputFile = File(outputDir, "nr_$outputId.partial.m4a")
    // OFF has already returned above, but the when expression must be exhaustive, so its 0 dB
    // branch stays.
    val attenuationDb = when (mode) {
        NoiseReductionMode.LIGHT -> 10.0f
        NoiseReductionMode.MODERATE -> 20.0f
        NoiseReductionMode.AGGRESSIVE -> 40.0f
        NoiseReductionMode.SPECTRAL_GATE -> 15.0f
        NoiseReductionMode.OFF -> 0.0f
    }

    AppLog.i(TAG, "Processing with mode=$mode, attenuation=${attenuationDb}dB, dfn=$deepFilterNet")

    return try {
        engine.processMeasured(
            uri,
            partialOutputFile,
            outputFile,
            attenuationDb,
            deepFilterNet,
            onProgress,
        )
    } catch (e: CancellationException) {
        // Cancellation is caught before the general Exception branch because it is itself an
        // Exception, so it is rethrown instead of being reported as FAILED.
        cleanupNoiseReductionFiles(partialOutputFile, outputFile)
        throw e
    } catch (e: Exception) {
        cleanupNoiseReductionFiles(partialOutputFile, outputFile)
        AppLog.w(TAG, "Noise reduction failed: ${e.message}", e)
        // The message falls back to the exception's class name when the exception has no message.
        NoiseReductionResult(
            outcome = NoiseReductionOutcome.FAILED,
            message = "Noise reduction failed: ${e.message ?: e.javaClass.simpleName}. " +
                "The clip was left unchanged.",
        )
    }
}
