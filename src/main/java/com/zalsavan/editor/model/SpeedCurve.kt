package com.zalsavan.editor.model

import kotlin.math.roundToLong

/**
 * Playback speed that varies across a clip's source span: linear between [points], held flat
 * before the first and after the last. An empty curve plays at 1x.
 */
data class SpeedCurve(val points: List<SpeedPoint>) {

    /** Speed at [timeMs] into a source span of [clipDurMs]; times outside it are clamped. */
    fun getSpeedAt(timeMs: Long, clipDurMs: Long): Float {
        val sorted = points.sortedBy { it.position }
        if (sorted.isEmpty()) return 1f
        val position = if (clipDurMs <= 0L) 0f else (timeMs.toFloat() / clipDurMs).coerceIn(0f, 1f)
        if (position <= sorted.first().position) return sorted.first().speed
        if (position >= sorted.last().position) return sorted.last().speed
        val after = sorted.indexOfFirst { it.position >= position }
        val left = sorted[after - 1]
        val right = sorted[after]
        val width = right.position - left.position
        if (width <= 0f) return right.speed
        return left.speed + (right.speed - left.speed) * (position - left.position) / width
    }

    /**
     * The part of this curve between two fractions of the original span, stretched back to 0..1,
     * so a clip cut down to that source range keeps the speeds it had there. The new ends hold the
     * speeds the original had at the cut points.
     */
    fun restrictTo(
        sourceStartFraction: Float,
        sourceEndFraction: Float,
        originalSourceDurationMs: Long
    ): SpeedCurve {
        fun speedAt(fraction: Float) =
            getSpeedAt((fraction * originalSourceDurationMs).roundToLong(), originalSourceDurationMs)
        val width = sourceEndFraction - sourceStartFraction
        if (width <= 0f) return SpeedCurve(listOf(SpeedPoint(0f, speedAt(sourceStartFraction))))
        val inner = points
            .filter { it.position > sourceStartFraction && it.position < sourceEndFraction }
            .sortedBy { it.position }
            .map { it.copy(position = (it.position - sourceStartFraction) / width) }
        return SpeedCurve(
            listOf(SpeedPoint(0f, speedAt(sourceStartFraction))) + inner +
                SpeedPoint(1f, speedAt(sourceEndFraction))
        )
    }
}
