package com.zalsavan.editor.model

import java.util.UUID

/**
 * One timeline row. [index] orders tracks (higher is drawn on top); [timelineOffsetMs] shifts
 * every clip of the track on the timeline.
 */
data class Track(
    val id: String = UUID.randomUUID().toString(),
    val type: TrackType,
    val index: Int = 0,
    val clips: List<Clip> = emptyList(),
    val isMuted: Boolean = false,
    val isSolo: Boolean = false,
    val isVisible: Boolean = true,
    val timelineOffsetMs: Long = 0L
)

/** Shift from [clip]'s own timeline times to project time: the track's offset. */
@Suppress("UNUSED_PARAMETER")
fun Track.effectiveTimelineOffsetMs(clip: Clip): Long = timelineOffsetMs

/** Project time at which [clip] on [track] starts. */
fun effectiveTimelineStartMs(track: Track, clip: Clip): Long =
    clip.timelineStartMs + track.effectiveTimelineOffsetMs(clip)

/** Project time at which [clip] on [track] ends. */
fun effectiveTimelineEndMs(track: Track, clip: Clip): Long =
    clip.timelineEndMs + track.effectiveTimelineOffsetMs(clip)
