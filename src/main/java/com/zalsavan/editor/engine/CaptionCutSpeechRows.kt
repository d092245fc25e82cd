/*
 * Turns every clip's speech markers into rows with timeline spans, sorted by start time. Each
 * marker is first cut to the clip's trim window and then mapped to a clip offset by the private
 * source-to-timeline helper. Filler markers are then narrowed to the caption words that fall
 * inside them. Those words are checked by mapping their offsets back to source time with
 * speechSourceTime.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarkerType
import kotlin.math.roundToLong

/**
 * Maps a clip-relative offset to source time: the offset is clamped to the clip's length, scaled
 * by speed, and counted back from trimEndMs when reversed. For example, offset 1000 at speed 2
 * with trimStartMs 500 gives 2500, provided the trim window reaches that far.
 */
internal fun Clip.speechSourceTime(offset: Long): Long {
    if (speedCurve != null) return timelineOffsetToSourceMs(offset)
    val delta = (offset.coerceIn(0L, durationMs) * speed).roundToLong()
    return (if (isReversed) trimEndMs - delta else trimStartMs + delta)
        .coerceIn(trimStartMs, trimEndMs)
}

/**
 * Inverse of speechSourceTime; returns null for source times outside the trim window, and defers
 * to the clip's own mapping when a speed curve is set.
 */
private fun Clip.speechTimelineTime(source: Long): Long? {
    if (speedCurve != null) return sourceTimeToTimelineOffsetMs(source)
    if (source !in trimStartMs..trimEndMs) return null
    val delta = if (isReversed) trimEndMs - source else source - trimStartMs
    return (delta / speed)
        .roundToLong()
        .coerceIn(0L, durationMs)
}

fun captionCutSpeechRows(clips: List<Clip>): List<CaptionCutSpeechRow> {
    // Caption words of every clip, shifted onto the timeline.
    val globalWords = clips.flatMap { clip ->
        clip.captions.flatMap { caption ->
            caption.words.map { word ->
                word.copy(
                    startTimeMs = word.startTimeMs + clip.timelineStartMs,
                    endTimeMs = word.endTimeMs + clip.timelineStartMs
                )
            }
        }
    }
    return clips.flatMap { clip ->
        clip.speechMarkers.mapNotNull { marker ->
            val sourceStart = maxOf(marker.startSourceMs, clip.trimStartMs)
            val sourceEnd = minOf(marker.endSourceMs, clip.trimEndMs)
            // Markers that don't overlap the trim window produce no row.
            if (sourceEnd <= sourceStart) return@mapNotNull null
            val timelineStart = clip.speechTimelineTime(sourceStart) ?: return@mapNotNull null
            val timelineEnd = clip.speechTimelineTime(sourceEnd) ?: return@mapNotNull null
            val markerStart: Long
            val markerEnd: Long
            if (marker.type == SpeechMarkerType.FILLER) {
                // Keeps only words lying wholly inside this clip's timeline span, then shifts them
                // back to clip-relative offsets.
                val clipWords = globalWords
                    .filter { word ->
                        word.startTimeMs >= clip.timelineStartMs &&
                            word.endTimeMs <= clip.timelineEndMs
                    }
                    .map { word ->
                        word.copy(
                            startTimeMs = word.startTimeMs - clip.timelineStartMs,
                            endTimeMs = word.endTimeMs - clip.timelineStartMs
                        )
                    }
                // Filler words whose source span lies within the marker (1 ms tolerance).
                val fillerWords = clipWords.filter { word ->
                    val wordSourceStart = clip.speechSourceTime(word.startTimeMs)
                    val wordSourceEnd = clip.speechSourceTime(word.endTimeMs)
                    // Min/max are needed because reversed clips map later offsets to earlier
                    // source times; words with zero confidence or zero source length are skipped.
                    word.confidence > 0f &&
                        CaptionCutSpeechAnalyzer.isFiller(word.text) &&
                        minOf(wordSourceStart, wordSourceEnd) >= sourceStart - 1L &&
                        maxOf(wordSourceStart, wordSourceEnd) <= sourceEnd + 1L &&
                        wordSourceStart != wordSourceEnd
                }
                // With no matching filler words, the marker keeps its own mapped span.
                markerStart = fillerWords.minOfOrNull { it.startTimeMs } ?: timelineStart
                markerEnd = fillerWords.maxOfOrNull { it.endTimeMs } ?: timelineEnd
            } else {
                markerStart = timelineStart
                markerEnd = timelineEnd
            }
            // Zero-length spans are dropped; min/max below restore the order, since in a reversed
            // clip timelineStart is larger than timelineEnd.
            if (markerStart == markerEnd) return@mapNotNull null
            CaptionCutSpeechRow(
                clip = clip,
                marker = marker,
                startMs = clip.timelineStartMs + minOf(markerStart, markerEnd),
                endMs = clip.timelineStartMs + maxOf(markerStart, markerEnd)
            )
        }
    }.sortedBy { it.startMs }
}
