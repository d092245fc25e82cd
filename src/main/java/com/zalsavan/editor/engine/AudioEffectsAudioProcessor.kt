/*
 * Applies a list of audio effects to 16-bit PCM inside a Media3 audio pipeline. Configuring
 * accepts only 16-bit PCM with a positive sample rate and channel count, and builds a new
 * streaming effects processor for that format. Each queued input is read as whole samples, run
 * through that processor and written to a fresh output buffer. Resetting discards the processor,
 * so effect state starts over at the next configuration.
 */
package com.zalsavan.editor.engine

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor

import com.zalsavan.editor.model.AudioEffect

import java.nio.ByteBuffer

internal class AudioEffectsAudioProcessor(
    private val effects: List<AudioEffect>
) : BaseAudioProcessor() {
    private var streamingProcessor: AudioEffectsEngine.StreamingProcessor? = null

    @Throws(AudioProcessor.UnhandledAudioFormatException::class)
    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        if (inputAudioFormat.sampleRate <= 0 || inputAudioFormat.channelCount <= 0 || inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) {
            throw AudioProcessor.UnhandledAudioFormatException(inputAudioFormat)
        }
        streamingProcessor = AudioEffectsEngine.createStreamingProcessor(
            sampleRateHz = inputAudioFormat.sampleRate,
            channelCount = inputAudioFormat.channelCount,
            effects = effects
        )
        // The output keeps the input's rate, channel count and encoding.
        return inputAudioFormat
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        // Only whole 16-bit samples are read; a trailing odd byte is skipped.
        val readable = inputBuffer.remaining() and 1.inv()
        if (readable == 0) {
            if (inputBuffer.hasRemaining()) inputBuffer.position(inputBuffer.limit())
            return
        }

        // For example, 7 remaining bytes give 6 readable bytes and 3 samples.
        val samples = ShortArray(readable / 2)
        for (index in samples.indices) {
            samples[index] = inputBuffer.short
        }
        if (inputBuffer.hasRemaining()) {
            inputBuffer.position(inputBuffer.limit())
        }

        // Before configuration or after a reset there is no processor, so the samples pass through
        // unchanged.
        val processed = streamingProcessor?.process(samples) ?: samples
        // The output holds the processor's results, two bytes per sample, and is flipped so it is
        // ready for reading.
        replaceOutputBuffer(processed.size * 2).apply {
            processed.forEach { putShort(it) }
            flip()
        }
    }

    override fun onReset() {
        streamingProcessor = null
        super.onReset()
    }
}
