/*
 * Runs a raw PCM file through DeepFilterNet one fixed-size frame at a time and writes the cleaned
 * audio to another file. Each pass reads a frame, zero-pads a short one, copies it into the shared
 * ByteBuffer, processes it, copies it back into the same byte array and writes only the bytes that
 * were read. The caller owns the frame array and buffer and must size both to frameLengthBytes.
 * The running byte count sits in a shared LongRef, so it goes on from whatever value the caller
 * starts with.
 */
package com.zalsavan.editor.engine

import com.kaleyra.noise_filter.DeepFilterNet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.jvm.internal.Ref
import java.io.File
import java.nio.ByteBuffer

class DeepFilterNetFilterLambda(
    private val inputFile: File,
    private val outputFile: File,
    private val engine: NoiseReductionEngine,
    private val frameBytes: ByteArray,
    private val frameLengthBytes: Int,
    private val frameBuffer: ByteBuffer,
    private val deepFilterNet: DeepFilterNet,
    private val processedBytes: Ref.LongRef,
    private val onProgress: (Float) -> Unit,
    private val totalBytes: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        inputFile.inputStream().buffered().use { input ->
            outputFile.outputStream().buffered().use { output ->
                while (true) {
                    // Checked once per frame, so cancelling stops the loop between frames.
                    scope.ensureActive()

                    val bytesRead = engine.readPcmFrame(input, frameBytes)
                    if (bytesRead <= 0) {
                        break
                    }
                    // A short final read, such as 100 bytes of a 960-byte frame, is zero-filled to
                    // full length before processing.
                    if (bytesRead < frameLengthBytes) {
                        frameBytes.fill(0, bytesRead, frameLengthBytes)
                    }

                    // Clear, put and flip leave position 0 and limit frameLengthBytes; rewind
                    // after processing lets get copy from the buffer's start.
                    frameBuffer.clear()
                    frameBuffer.put(frameBytes, 0, frameLengthBytes)
                    frameBuffer.flip()
                    deepFilterNet.processFrame(frameBuffer)
                    frameBuffer.rewind()
                    frameBuffer.get(frameBytes, 0, frameLengthBytes)

                    // Only bytesRead bytes are written, so padding never reaches the output and
                    // its length matches the input.
                    output.write(frameBytes, 0, bytesRead)
                    processedBytes.element += bytesRead
                    engine.reportProgress(onProgress, processedBytes.element.toFloat() / totalBytes)
                }
            }
        }
    }
}
