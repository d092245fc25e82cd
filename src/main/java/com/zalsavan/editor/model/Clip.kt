package com.zalsavan.editor.model

import android.net.Uri
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * A piece of a source file placed on a track. The clip plays source [trimStartMs]..[trimEndMs]
 * (backwards when [isReversed]) from [timelineStartMs] on, at [speed], or along [speedCurve]
 * when one is set. Times of [captions] and [keyframes] are offsets from the clip's timeline start;
 * [speechMarkers] are in source time. A clip holding [compoundClips] is a compound (group) clip.
 * Its sound plays at [volume] (0 mutes it), faded in over [fadeInMs] and out over [fadeOutMs];
 * [masks] limit where its picture shows and [blendMode] how it lies over the tracks below.
 */
data class Clip(
    val id: String = UUID.randomUUID().toString(),
    val sourceUri: Uri,
    val sourceDurationMs: Long,
    val timelineStartMs: Long = 0L,
    val trimStartMs: Long = 0L,
    val trimEndMs: Long = sourceDurationMs,
    val speed: Float = 1f,
    val speedCurve: SpeedCurve? = null,
    val isReversed: Boolean = false,
    val name: String = "",
    val isLocked: Boolean = false,
    val isGenerated: Boolean = false,
    val linkedClipId: String? = null,
    val groupId: String? = null,
    val compoundClips: List<Clip> = emptyList(),
    val captions: List<Caption> = emptyList(),
    val captionGenerationCompleted: Boolean = false,
    val captionCutAutoPreparePending: Boolean = false,
    val speechMarkers: List<SpeechMarker> = emptyList(),
    val keyframes: List<Keyframe> = emptyList(),
    val headTransition: Transition? = null,
    val tailTransition: Transition? = null,
    val thumbnailUri: String? = null,
    val proxyUri: Uri? = null,
    val sourceColorMetadata: SourceColorMetadata = SourceColorMetadata(),
    val volume: Float = 1f,
    val masks: List<Mask> = emptyList(),
    val blendMode: BlendMode = BlendMode.NORMAL,
    val fadeInMs: Long = 0L,
    val fadeOutMs: Long = 0L
) {
    val isCompound: Boolean get() = compoundClips.isNotEmpty()

    private val sourceSpanMs: Long get() = (trimEndMs - trimStartMs).coerceAtLeast(0L)

    /**
     * Time the clip takes on the timeline: 4000 ms of source at speed 2 gives 2000.
     */
    val durationMs: Long
        get() = if (speedCurve == null) {
            (sourceSpanMs / speed).roundToLong()
        } else {
            curveTimelineMs(sourceSpanMs.toDouble()).roundToLong()
        }

    val timelineEndMs: Long get() = timelineStartMs + durationMs

    /**
     * Source time shown [offsetMs] after the clip's timeline start, clamped to the trim window.
     * Example: trim 1000..5000 at speed 2, offset 500 gives 2000, or 4000 when reversed.
     */
    fun timelineOffsetToSourceMs(offsetMs: Long): Long {
        val played = if (speedCurve == null) {
            (offsetMs.coerceIn(0L, durationMs) * speed).roundToLong()
        } else {
            curveSourceMs(offsetMs.coerceAtLeast(0L).toDouble()).roundToLong()
        }
        return (if (isReversed) trimEndMs - played else trimStartMs + played)
            .coerceIn(trimStartMs, trimEndMs)
    }

    /**
     * Inverse of [timelineOffsetToSourceMs]; null for a source time outside the trim window.
     */
    fun sourceTimeToTimelineOffsetMs(sourceMs: Long): Long? {
        if (sourceMs !in trimStartMs..trimEndMs) return null
        val played = if (isReversed) trimEndMs - sourceMs else sourceMs - trimStartMs
        val offset = if (speedCurve == null) played / speed.toDouble() else curveTimelineMs(played.toDouble())
        return offset.roundToLong().coerceIn(0L, durationMs)
    }

    /*
     * With a speed curve the source span is cut into equal steps played at the curve's speed in
     * the middle of each step (clamped to 0.1x..100x, as the player does), so timeline time is
     * piecewise linear in source time and the two mappings below invert each other exactly.
     */
    private fun curveStepMs(): Double = maxOf(1.0, sourceSpanMs / CURVE_STEPS.toDouble())

    private fun curveStepSpeed(stepStart: Double, step: Double): Double =
        speedCurve!!.getSpeedAt((stepStart + step / 2).roundToLong(), sourceSpanMs)
            .coerceIn(0.1f, 100f).toDouble()

    private fun curveTimelineMs(playedMs: Double): Double {
        val step = curveStepMs()
        var source = 0.0
        var timeline = 0.0
        while (source < playedMs) {
            val end = minOf(playedMs, source + step)
            timeline += (end - source) / curveStepSpeed(source, step)
            source += step
        }
        return timeline
    }

    private fun curveSourceMs(offsetMs: Double): Double {
        val step = curveStepMs()
        val steps = ceil(sourceSpanMs / step).toInt()
        var timeline = 0.0
        for (index in 0 until steps) {
            val start = index * step
            val length = minOf(step, sourceSpanMs - start)
            val speedHere = curveStepSpeed(start, step)
            if (timeline + length / speedHere >= offsetMs) {
                return start + (offsetMs - timeline) * speedHere
            }
            timeline += length / speedHere
        }
        return sourceSpanMs.toDouble()
    }

    private companion object {
        const val CURVE_STEPS = 256
    }
}
