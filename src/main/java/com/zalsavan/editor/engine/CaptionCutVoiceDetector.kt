/*
 * Scores speech probability for a 16 kHz stream with an ONNX model loaded from assets, after
 * checking its SHA-256 digest. Each probability call takes one 512-sample window, prepends the
 * previous window's last 64 samples, and feeds back the recurrent state from the prior call.
 * Windows must therefore arrive in order from a single stream. The arrays are mutated without
 * locking, and close frees the session and then its options.
 */
package com.zalsavan.editor.engine

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession

import android.content.Context

import java.nio.FloatBuffer
import java.nio.LongBuffer
import java.security.MessageDigest

/**
 * Stateful Silero VAD running at 16 kHz.
 * The state tensor and 64-sample context carry over between consecutive
 * 512-sample windows.
 */
internal class CaptionCutVoiceDetector(context: Context) : AutoCloseable {
    private val environment = OrtEnvironment.getEnvironment()
    /**
     * One thread within and between operators, with spin-waiting turned off.
     */
    private val options: OrtSession.SessionOptions = OrtSession.SessionOptions().apply {
        setIntraOpNumThreads(1)
        setInterOpNumThreads(1)
        addConfigEntry("session.intra_op.allow_spinning", "0")
    }
    private val session: OrtSession
    /**
     * Recurrent state in the 2x1x128 layout; zeros at first and overwritten by each call's second
     * output.
     */
    private val state = FloatArray(2 * 128)
    /**
     * The last 64 samples of the previous window, all zeros before the first call.
     */
    private val contextSamples = FloatArray(64)

    init {
        try {
            val bytes = context.assets.open("silero/silero_vad.onnx").use { it.readBytes() }
            val actual = MessageDigest.getInstance("SHA-256").digest(bytes)
                .joinToString("") { "%02x".format(it.toInt() and 0xFF) }
            // A digest mismatch throws IllegalStateException before any session exists.
            check(actual == "1a153a22f4509e292a94e67d6f9b85e8deb25b4988682b7e174c65279d8788e3") {
                "人声检测模型校验失败"
            }
            session = environment.createSession(bytes, options)
        } catch (t: Throwable) {
            options.close()
            throw t
        }
    }

    fun probability(samples: FloatArray): Float {
        require(samples.size == 512)
        // 576 = 64 context samples followed by the 512 new samples.
        val input = FloatArray(576).also {
            contextSamples.copyInto(it)
            samples.copyInto(it, destinationOffset = 64)
        }
        OnnxTensor.createTensor(
            environment,
            FloatBuffer.wrap(input),
            longArrayOf(1, 576),
        ).use { signal ->
            OnnxTensor.createTensor(
                environment,
                FloatBuffer.wrap(state),
                longArrayOf(2, 1, 128),
            ).use { stateTensor ->
                OnnxTensor.createTensor(
                    environment,
                    LongBuffer.wrap(longArrayOf(16_000)),
                    LongArray(0),
                ).use { sampleRate ->
                    session.run(
                        mapOf(
                            "input" to signal,
                            "state" to stateTensor,
                            "sr" to sampleRate,
                        ),
                    ).use { output ->
                        (output[1] as OnnxTensor).floatBuffer.get(state)
                        // 448 = 512 - 64, so the window's tail becomes the next context. It is
                        // updated only after a successful run, alongside the state.
                        samples.copyInto(contextSamples, startIndex = 448)
                        // The first output's first value is the probability, clamped to the range
                        // 0..1.
                        return (output[0] as OnnxTensor)
                            .floatBuffer
                            .get()
                            .coerceIn(0f, 1f)
                    }
                }
            }
        }
    }

    /**
     * finally closes the options even if closing the session throws.
     */
    override fun close() = try {
        session.close()
    } finally {
        options.close()
    }
}
