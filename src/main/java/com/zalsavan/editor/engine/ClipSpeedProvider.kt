package com.zalsavan.editor.engine

import androidx.media3.common.audio.SpeedProvider

import com.zalsavan.editor.model.SpeedCurve

/**
 * Media3 SpeedProvider that reads speed from a SpeedCurve at runtime,
 * clamped to the range 0.1x..100x.
 */
internal class ClipSpeedProvider(
    private val curve: SpeedCurve,
    private val clipDurMs: Long
) : SpeedProvider {

    override fun getSpeed(presentationTimeUs: Long): Float {
        // Integer division truncates to whole milliseconds; e.g. 1,999,999 µs reads the curve at
        // 1999 ms.
        val timeMs = presentationTimeUs / 1000
        return curve.getSpeedAt(timeMs, clipDurMs)
            .coerceIn(0.1f, 100f)
    }

    override fun getNextSpeedChangeTimeUs(timeUs: Long): Long =
        nextSampledSpeedChangeTimeUs(timeUs, durationMsToUs(clipDurMs))
}
