/*
 * Rescales every track to one uniform clip speed, given in hundredths and clamped to MIN..MAX.
 * Clips are repacked in start order, with each gap scaled by the preceding clip's speed over the
 * new one. Captions, word timings and overlays are then moved through a per-track time map. The
 * first VIDEO track's map is applied to overlays and returned in Result; without one, times pass
 * through unchanged.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object CaptionCutSpeedEditor {
    const val MIN = 10
    const val MAX = 300

    data class Result(
        val tracks: List<Track>,
        val overlays: List<TextOverlay>,
        val mapTime: (Long) -> Long,
    )

    /**
     * Reads only the first clip's speed: 1.25f gives 125, and an empty list gives 100.
     */
    fun hundredths(clips: List<Clip>) = (clips.firstOrNull()?.speed ?: 1f)
        .times(100f).roundToInt().coerceIn(MIN, MAX)

    /** Returns null when a clip has a speed curve or retiming would leave a clip without duration. */
    fun retime(
        tracks: List<Track>,
        overlays: List<TextOverlay>,
        hundredths: Int,
    ): Result? {
        /**
         * Speed curves reject the whole edit before any track is touched.
         */
        if (tracks.flatMap { it.clips }.any { it.speedCurve != null }) return null
        val new = hundredths.coerceIn(MIN, MAX) / 100f
        var mainMap: ((Long) -> Long)? = null
        val newTracks = tracks.map { track ->
            if (track.clips.isEmpty()) return@map track
            val ordered = track.clips.sortedBy { it.timelineStartMs }
            var oldEnd = 0L
            var newStart = 0L
            // The gap before the first clip is scaled by that clip's own speed.
            var gapSpeed = ordered.first().speed
            // Example: a 1000 ms gap after a 2x clip, retimed to 1x, becomes 2000 ms.
            val newClips = ordered.map { clip ->
                newStart += (((clip.timelineStartMs - oldEnd).toDouble() *
                    gapSpeed / new).roundToLong())
                val mapped = clip.copy(
                    timelineStartMs = newStart,
                    speed = new,
                    captions = emptyList(),
                )
                oldEnd = clip.timelineEndMs
                gapSpeed = clip.speed
                newStart = mapped.timelineEndMs
                mapped
            }
            // This returns null from retime itself, discarding all tracks.
            if (newClips.any { it.durationMs <= 0L }) return null
            // Times inside a clip scale from its start; gap or trailing times use the last clip
            // starting at or before them; earlier times use clip 0. Old start 1000 at 1x, new 2x:
            // 1500 maps to new start plus 250.
            val map = { t: Long ->
                val i = ordered.indexOfFirst { t >= it.timelineStartMs && t < it.timelineEndMs }
                    .takeIf { it >= 0 }
                    ?: ordered.indexOfLast { it.timelineStartMs <= t }.coerceAtLeast(0)
                val old = ordered[i]
                val neu = newClips[i]
                if (t == old.timelineEndMs) neu.timelineEndMs else (
                    neu.timelineStartMs +
                        (((t - old.timelineStartMs).toDouble() * old.speed / new)
                            .roundToLong())
                    ).coerceAtLeast(0L)
            }
            if (mainMap == null && track.type == TrackType.VIDEO) mainMap = map
            val newCaptions = ordered.flatMap { clip ->
                clip.captions.map { caption ->
                    val source = CaptionCutTextEditor.shifted(caption, clip.timelineStartMs)
                    val s = map(source.startTimeMs)
                    // The end is kept at or after the start, and words are clamped inside their
                    // caption.
                    val e = map(source.endTimeMs).coerceAtLeast(s)
                    source.copy(
                        startTimeMs = s,
                        endTimeMs = e,
                        words = source.words.map {
                            val ws = map(it.startTimeMs).coerceIn(s, e)
                            it.copy(startTimeMs = ws, endTimeMs = map(it.endTimeMs).coerceIn(ws, e))
                        },
                    )
                }
            }
            track.copy(clips = CaptionCutTextEditor.withGlobalCaptions(newClips, newCaptions))
        }
        val fallback = mainMap ?: { t: Long -> t }
        val duration = newTracks.flatMap { it.clips }.maxOfOrNull { it.timelineEndMs } ?: 0L
        val mappedOverlays = overlays.map { overlay ->
            if (overlay.templateId == "captioncut.gold-title.v1") {
                overlay.copy(startTimeMs = 0L, endTimeMs = duration)
            } else {
                overlay.copy(
                    startTimeMs = fallback(overlay.startTimeMs),
                    endTimeMs = fallback(overlay.endTimeMs),
                )
            }
        }
        return Result(newTracks, mappedOverlays, fallback)
    }
}
