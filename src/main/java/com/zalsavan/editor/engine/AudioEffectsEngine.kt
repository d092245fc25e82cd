package com.zalsavan.editor.engine

import com.zalsavan.editor.model.AudioEffect
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.KeyframeProperty
import kotlin.math.roundToInt

/** Applies a clip's audio effects to its 16-bit PCM as it streams through Media3. */
object AudioEffectsEngine {
    /**
     * Multiplies each frame of interleaved samples by the effects' gains at its time, counted from
     * the first frame it was given; results are clipped to 16 bits.
     */
    class StreamingProcessor internal constructor(
        private val sampleRateHz: Int,
        private val channelCount: Int,
        private val effects: List<AudioEffect>
    ) {
        private var frames = 0L

        fun process(samples: ShortArray): ShortArray {
            val out = ShortArray(samples.size)
            var gain = 1f
            for (index in samples.indices) {
                if (index % channelCount == 0) {
                    val timeMs = frames++ * 1_000.0 / sampleRateHz
                    gain = effects.fold(1f) { product, effect -> product * effect.gainAt(timeMs) }
                }
                out[index] = (samples[index] * gain).roundToInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
            }
            return out
        }
    }

    fun createStreamingProcessor(sampleRateHz: Int, channelCount: Int, effects: List<AudioEffect>): StreamingProcessor =
        StreamingProcessor(sampleRateHz, channelCount, effects)
}

/**
 * The effects that shape [clip]'s sound: its volume keyframes, or without them its volume, and its
 * fades; empty when it plays as recorded.
 */
internal fun clipAudioEffects(clip: Clip): List<AudioEffect> {
    val keyframes = clip.keyframes.filter { it.property == KeyframeProperty.VOLUME }.sortedBy { it.timeOffsetMs }
    return listOfNotNull(
        if (keyframes.isNotEmpty()) AudioEffect.VolumeEnvelope(keyframes) else AudioEffect.Volume(clip.volume).takeIf { clip.volume != 1f },
        AudioEffect.Fade(clip.fadeInMs, clip.fadeOutMs, clip.durationMs).takeIf { clip.fadeInMs > 0L || clip.fadeOutMs > 0L }
    )
}
