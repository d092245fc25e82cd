package com.zalsavan.editor.model

/** An effect applied to a clip's audio samples: a gain over the time the clip plays. */
sealed interface AudioEffect {
    /** The gain of the sound [timeMs] after the clip starts (timeline time). */
    fun gainAt(timeMs: Double): Float

    /** The same gain throughout. */
    data class Volume(val gain: Float) : AudioEffect {
        override fun gainAt(timeMs: Double): Float = gain
    }

    /**
     * A gain that follows [keyframes], in time order: linear between them, held before the first
     * and after the last.
     */
    data class VolumeEnvelope(val keyframes: List<Keyframe>) : AudioEffect {
        override fun gainAt(timeMs: Double): Float {
            val after = keyframes.indexOfFirst { it.timeOffsetMs >= timeMs }
            if (after == 0) return keyframes.first().value
            if (after < 0) return keyframes.last().value
            val left = keyframes[after - 1]
            val right = keyframes[after]
            val share = (timeMs - left.timeOffsetMs) / (right.timeOffsetMs - left.timeOffsetMs)
            return (left.value + (right.value - left.value) * share).toFloat()
        }
    }

    /** Rises from silence over [fadeInMs] and falls back to it over the last [fadeOutMs] of [durationMs]. */
    data class Fade(val fadeInMs: Long, val fadeOutMs: Long, val durationMs: Long) : AudioEffect {
        override fun gainAt(timeMs: Double): Float {
            val rising = if (fadeInMs > 0L) timeMs / fadeInMs else 1.0
            val falling = if (fadeOutMs > 0L) (durationMs - timeMs) / fadeOutMs else 1.0
            return minOf(rising, falling).coerceIn(0.0, 1.0).toFloat()
        }
    }
}
