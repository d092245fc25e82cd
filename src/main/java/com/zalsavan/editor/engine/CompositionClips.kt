package com.zalsavan.editor.engine

import androidx.media3.common.C
import com.zalsavan.editor.model.Clip

/**
 * [clips] placed [offsetMs] later on the timeline, those with no time on it left out. With
 * [cutAtTimelineStart], a clip the offset moves to before the timeline's start keeps only its
 * part after it, as sound does; otherwise it keeps its place.
 */
internal fun shiftedTimelineClips(clips: List<Clip>, offsetMs: Long, cutAtTimelineStart: Boolean = false): List<Clip> =
    clips.mapNotNull { clip ->
        val startMs = clip.timelineStartMs + offsetMs
        val cutMs = clip.timelineOffsetToSourceMs(-startMs)
        when {
            clip.durationMs <= 0L || (cutAtTimelineStart && startMs + clip.durationMs <= 0L) -> null
            startMs >= 0L || !cutAtTimelineStart -> clip.copy(timelineStartMs = startMs)
            clip.isReversed -> clip.copy(timelineStartMs = 0L, trimEndMs = cutMs)
            else -> clip.copy(timelineStartMs = 0L, trimStartMs = cutMs)
        }
    }

internal fun durationMsToUs(durationMs: Long): Long = durationMs * 1_000L

/**
 * A speed curve is played in [SPEED_CURVE_STEPS] equal steps of the clip (at least 1 ms each), as
 * Clip times it: the start of the step after [timeUs], or C.TIME_UNSET past the last one.
 */
internal fun nextSampledSpeedChangeTimeUs(timeUs: Long, durationUs: Long): Long {
    val stepUs = maxOf(1_000L, durationUs / SPEED_CURVE_STEPS)
    val next = (timeUs / stepUs + 1) * stepUs
    return if (next >= durationUs) C.TIME_UNSET else next
}

private const val SPEED_CURVE_STEPS = 256
