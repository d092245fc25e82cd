/*
 * Streams a 16-bit little-endian PCM file through the engine's spectral gate chunk by chunk and
 * writes the result to another file. Each chunk is decoded to floats, gated at a fixed 48000 Hz
 * rate with the given threshold, encoded back into the same byte array and written. Progress uses
 * a shared LongRef that is divided by totalBytes.
 */
package com.zalsavan.editor.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.jvm.internal.Ref
import java.io.File

class SpectralGateFilterLambda(
    private val inputFile: File,
    private val outputFile: File,
    private val engine: NoiseReductionEngine,
    private val chunkBytes: ByteArray,
    private val thresholdDb: Float,
    private val processedBytes: Ref.LongRef,
    private val onProgress: (Float) -> Unit,
    private val totalBytes: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        inputFile.inputStream().buffered().use { input ->
            outputFile.outputStream().buffered().use { output ->
                while (true) {
                    scope.ensureActive()
                    val bytesRead = engine.readPcmFrame(input, chunkBytes)
                    if (bytesRead <= 0) break
                    // Two bytes per sample, so an odd trailing byte is left out of the samples and
                    // never written.
                    val samples = FloatArray(bytesRead / 2)
                    decodePcm16le(chunkBytes, samples.size, samples)
                    // The rate is fixed at 48000 here, whatever the file's real rate is.
                    val filtered = engine.applySpectralGate(samples, 48000, thresholdDb)
                    encodePcm16le(filtered, chunkBytes)
                    output.write(chunkBytes, 0, samples.size * 2)
                    // Counts the full bytesRead, odd byte included, so progress can reach 1 even
                    // when the output is one byte shorter.
                    processedBytes.element += bytesRead
                    engine.reportProgress(
                        onProgress,
                        processedBytes.element.toFloat() / totalBytes
                    )
                }
            }
        }
    }
}
