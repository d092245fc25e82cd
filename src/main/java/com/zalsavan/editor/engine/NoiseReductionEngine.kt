package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import com.kaleyra.noise_filter.DeepFilterNet
import com.rikorose.deepfilternet.NativeDeepFilterNet
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Lowers the background noise of a clip's sound (runNoiseReduction, RunNoiseReduction.kt): the
 * sound is decoded with FFmpeg to 48 kHz mono PCM, filtered frame by frame by DeepFilterNet or,
 * without it, by the spectral gate, and encoded to an m4a under `noise_reduced/`. The noise floor
 * is measured before and after.
 */
@Singleton
class NoiseReductionEngine @Inject constructor(
    @ApplicationContext val context: Context,
    val ffmpegEngine: FFmpegEngine
) {
    enum class NoiseReductionMode { OFF, LIGHT, MODERATE, AGGRESSIVE, SPECTRAL_GATE }

    enum class NoiseReductionOutcome { APPLIED, NO_OP, UNAVAILABLE, FAILED }

    /** What a run did; an applied one names its [outputFile] and the noise floors it measured, in dBFS. */
    data class NoiseReductionResult(
        val outcome: NoiseReductionOutcome,
        val message: String,
        val outputFile: File? = null,
        val noiseFloorBeforeDb: Float? = null,
        val noiseFloorAfterDb: Float? = null
    )

    private val deepFilterNetLoads by lazy { runCatching { NativeDeepFilterNet(context).release() }.isSuccess }

    /** True when DeepFilterNet's native library can be loaded. */
    fun isDeepFilterNetAvailable(): Boolean = deepFilterNetLoads

    /**
     * Decodes [uri]'s sound, filters it (DeepFilterNet limited to [attenuationDb], else the
     * spectral gate over everything within [attenuationDb] of the measured noise floor), encodes it
     * to [partialOutputFile] and moves that to [outputFile]. The PCM files it works on are removed
     * whatever happens; a failure throws.
     */
    internal suspend fun processMeasured(
        uri: Uri,
        partialOutputFile: File,
        outputFile: File,
        attenuationDb: Float,
        useDeepFilterNet: Boolean,
        onProgress: (Float) -> Unit
    ): NoiseReductionResult = withContext(Dispatchers.IO) {
        val pcm = File(partialOutputFile.path + ".pcm")
        val filtered = File(partialOutputFile.path + ".filtered.pcm")
        try {
            check(ffmpegEngine.extractPcm16le(uri, pcm, SAMPLE_RATE, 1)) { "the clip's sound could not be read" }
            val before = noiseFloorDb(pcm)
            val processed = Ref.LongRef()
            if (useDeepFilterNet) {
                val native = NativeDeepFilterNet(context)
                val deepFilterNet = suspendCancellableCoroutine<DeepFilterNet> { continuation ->
                    continuation.invokeOnCancellation(NativeReleaseHandler(native))
                    native.onModelLoaded(ResumeWithDeepFilterNet(continuation))
                }
                try {
                    deepFilterNet.setAttenuationLimit(attenuationDb)
                    val frameLengthBytes = deepFilterNet.frameLength * 2
                    DeepFilterNetFilterLambda(
                        pcm, filtered, this@NoiseReductionEngine, ByteArray(frameLengthBytes), frameLengthBytes,
                        ByteBuffer.allocateDirect(frameLengthBytes).order(ByteOrder.LITTLE_ENDIAN),
                        deepFilterNet, processed, onProgress, pcm.length()
                    )(this)
                } finally {
                    native.release()
                }
            } else {
                SpectralGateFilterLambda(
                    pcm, filtered, this@NoiseReductionEngine, ByteArray(GATE_CHUNK_BYTES), before + attenuationDb,
                    processed, onProgress, pcm.length()
                )(this)
            }
            val after = noiseFloorDb(filtered)
            check(ffmpegEngine.encodePcm16leToM4aBody(filtered, SAMPLE_RATE, 1, "128k", partialOutputFile) {}) {
                "the result could not be encoded"
            }
            check(partialOutputFile.renameTo(outputFile)) { "the result could not be saved" }
            NoiseReductionResult(
                outcome = NoiseReductionOutcome.APPLIED,
                message = "Noise reduced: noise floor %.0f dB, now %.0f dB.".format(before, after),
                outputFile = outputFile,
                noiseFloorBeforeDb = before,
                noiseFloorAfterDb = after
            )
        } finally {
            cleanupNoiseReductionFiles(pcm, filtered)
        }
    }

    /** Fills [buffer] from [input] as far as it goes; the count read, 0 at the end. */
    fun readPcmFrame(input: InputStream, buffer: ByteArray): Int {
        var total = 0
        while (total < buffer.size) {
            val count = input.read(buffer, total, buffer.size - total)
            if (count < 0) break
            total += count
        }
        return total
    }

    fun reportProgress(onProgress: (Float) -> Unit, fraction: Float) = onProgress(fraction.coerceIn(0f, 1f))

    suspend fun applySpectralGate(samples: FloatArray, sampleRate: Int, thresholdDb: Float): FloatArray =
        coroutineScope { SpectralGateLambda(samples, sampleRate, thresholdDb)(this) }

    /** The level that a tenth of the file's 50 ms stretches stay below, in dBFS. */
    private fun noiseFloorDb(file: File): Float {
        val levels = ArrayList<Float>()
        val bytes = ByteArray(SAMPLE_RATE / 20 * 2)
        val samples = FloatArray(bytes.size / 2)
        file.inputStream().buffered().use { input ->
            while (true) {
                val count = readPcmFrame(input, bytes) / 2
                if (count == 0) break
                decodePcm16le(bytes, count, samples)
                var sum = 0.0
                for (i in 0 until count) sum += samples[i] * samples[i]
                levels += 20f * log10(sqrt(sum / count).toFloat().coerceAtLeast(1e-5f))
            }
        }
        return levels.sorted().getOrElse(levels.size / 10) { -100f }
    }

    private companion object {
        const val SAMPLE_RATE = 48_000
        /** 10 s of sound a chunk: the gate leaves each chunk's first half second as it is. */
        const val GATE_CHUNK_BYTES = SAMPLE_RATE * 2 * 10
    }
}

/** Reads [count] 16-bit little-endian samples of [bytes] into [samples], from -1 to 1. */
fun decodePcm16le(bytes: ByteArray, count: Int, samples: FloatArray) {
    for (i in 0 until count) {
        samples[i] = ((bytes[2 * i].toInt() and 0xFF) or (bytes[2 * i + 1].toInt() shl 8)).toShort() / 32768f
    }
}

/** Writes [samples] into [bytes] as 16-bit little-endian PCM, clipped to the 16-bit range. */
fun encodePcm16le(samples: FloatArray, bytes: ByteArray) {
    samples.forEachIndexed { i, sample ->
        val value = (sample * 32768f).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
        bytes[2 * i] = value.toByte()
        bytes[2 * i + 1] = (value shr 8).toByte()
    }
}

/** Removes the partial files under [dir] that a run ended without finishing (the app closed) left over an hour ago. */
fun sweepAbandonedNoiseReductionPartials(dir: File) {
    val before = System.currentTimeMillis() - 60 * 60 * 1000L
    dir.listFiles { file -> ".partial." in file.name && file.lastModified() < before }?.forEach { it.delete() }
}

fun cleanupNoiseReductionFiles(vararg files: File) {
    files.forEach { it.delete() }
}
