package com.zalsavan.editor.engine

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SilenceDetectionEngine @Inject constructor() {
    /**
     * The stretches, in milliseconds from the start of the sound, of at least [minSilenceMs] where
     * every peak of [peaks] ([peaksPerSecond] a second) stays below [thresholdRatio] of the loudest.
     * A sound with no peak above 0 has none.
     */
    fun detectSilences(
        peaks: FloatArray,
        peaksPerSecond: Int,
        thresholdRatio: Float = 0.05f,
        minSilenceMs: Long = 500L
    ): List<Pair<Long, Long>> {
        val loudest = peaks.maxOrNull()?.takeIf { it > 0f } ?: return emptyList()
        val timeOf = { index: Int -> index * 1000L / peaksPerSecond.coerceAtLeast(1) }
        val silences = ArrayList<Pair<Long, Long>>()
        var start = -1
        for (index in 0..peaks.size) {
            val quiet = index < peaks.size && peaks[index] < loudest * thresholdRatio
            if (quiet && start < 0) start = index
            if (!quiet && start >= 0) {
                if (timeOf(index) - timeOf(start) >= minSilenceMs) silences += timeOf(start) to timeOf(index)
                start = -1
            }
        }
        return silences
    }
}
