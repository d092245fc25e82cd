/*
 * Inserts a locked, generated call-to-action clip at a chosen time and a locked outro clip after
 * the original end, pushing everything at or after the insertion point later by the CTA length.
 * insert picks the first non-empty video track as the main track and moves the requested time out
 * of any caption. It then ripples every clip on every track, splitting clips that straddle the
 * point, and relinks the split halves. Finally it splits or shifts overlays, shifts markers,
 * transitions and beats, and returns the new state together with the insertion time. When a
 * precondition fails it returns null and leaves the state alone.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.engine.TextBasedEditEngine
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.effectiveTimelineOffsetMs
import java.util.UUID
import kotlin.math.abs

internal object CaptionCutCtaEditor {
    /**
     * Detection relies only on clip names. A clip carrying either name on any track counts as an
     * earlier insertion and blocks another one.
     */
    fun alreadyInserted(state: EditorState): Boolean = state.tracks.any { track ->
        track.clips.any { it.name == CTA_CLIP_NAME || it.name == OUTRO_CLIP_NAME }
    }

    fun insert(
        state: EditorState,
        requestedAtMs: Long,
        ctaUri: Uri,
        ctaDurationMs: Long,
        outroUri: Uri,
        outroDurationMs: Long
    ): CaptionCutCtaInsertion? {
        // The main track is the first video track that has clips. Without one, nothing is
        // inserted.
        val mainTrack = state.tracks.firstOrNull { it.type == TrackType.VIDEO && it.clips.isNotEmpty() }
            ?: return null
        // Takes the latest clip end in timeline time, meaning each clip's end plus the track's
        // effective offset for that clip. For example, offset 500 and clip end 9500 give 10000.
        val originalEnd = mainTrack.clips.maxOf {
            mainTrack.effectiveTimelineOffsetMs(it) + it.timelineEndMs
        }
        // Returns null for a request outside 0..originalEnd, a non-positive duration, a repeated
        // insertion, or any state that holds tracked objects.
        if (requestedAtMs !in 0L..originalEnd ||
            ctaDurationMs <= 0L ||
            outroDurationMs <= 0L ||
            alreadyInserted(state) ||
            state.trackedObjects.isNotEmpty()
        ) return null

        val insertAtMs = safeInsertionTime(state, requestedAtMs, originalEnd)
        // Maps each split clip's original id to the new id of its right half. Left halves keep the
        // original id.
        val rightHalfIdByLeftId = linkedMapOf<String, String>()
        // flatMap lets one clip become two when it is split.
        val rippledTracks = state.tracks.map { track ->
            val rippledClips = track.clips.flatMap { clip ->
                rippleClip(track, clip, insertAtMs, ctaDurationMs).also { parts ->
                    if (parts.size == 2) rightHalfIdByLeftId[clip.id] = parts[1].id
                }
            }
            // Only the main track receives the CTA and outro clips; the other tracks only ripple.
            if (track.id != mainTrack.id) return@map track.copy(clips = rippledClips)
            // The CTA fills the gap opened at the insertion point. The outro starts at the
            // original end moved by the CTA length; for example, end 10000 with a 3000 ms CTA
            // places it at 13000.
            val anchors = listOf(
                Clip(
                    sourceUri = ctaUri,
                    sourceDurationMs = ctaDurationMs,
                    timelineStartMs = insertAtMs,
                    name = CTA_CLIP_NAME,
                    isLocked = true,
                    isGenerated = true
                ),
                Clip(
                    sourceUri = outroUri,
                    sourceDurationMs = outroDurationMs,
                    timelineStartMs = originalEnd + ctaDurationMs,
                    name = OUTRO_CLIP_NAME,
                    isLocked = true,
                    isGenerated = true
                )
            )
            track.copy(clips = rippledClips + anchors)
        }
        val insertedRightIds = rightHalfIdByLeftId.values.toSet()
        // Right halves of split clips follow their linked partner's right half.
        val tracks = rippledTracks.map { track ->
            track.copy(
                clips = track.clips.map { clip ->
                    val rightId = clip.linkedClipId?.let(rightHalfIdByLeftId::get)
                    // Only new right halves whose partner was also split are relinked. Left halves
                    // keep their original ids, so their links still resolve, and any other clip
                    // keeps whatever link it already has.
                    if (clip.id in insertedRightIds && rightId != null) {
                        clip.copy(linkedClipId = rightId)
                    } else {
                        clip
                    }
                }
            )
        }
        // Overlays ending at or before the point stay where they are, and overlays starting at or
        // after it move by the CTA length. An overlay spanning the point is cut in two, and the
        // second part gets a new id. For example, 4000..6000 with the point at 5000 and a 3000 ms
        // CTA becomes 4000..5000 and 8000..9000.
        val shiftedTextOverlays = state.textOverlays.flatMap { overlay ->
            when {
                overlay.endTimeMs <= insertAtMs -> listOf(overlay)
                overlay.startTimeMs >= insertAtMs -> listOf(
                    overlay.copy(
                        startTimeMs = overlay.startTimeMs + ctaDurationMs,
                        endTimeMs = overlay.endTimeMs + ctaDurationMs
                    )
                )
                else -> listOf(
                    overlay.copy(endTimeMs = insertAtMs),
                    overlay.copy(
                        id = UUID.randomUUID().toString(),
                        startTimeMs = insertAtMs + ctaDurationMs,
                        endTimeMs = overlay.endTimeMs + ctaDurationMs
                    )
                )
            }
        }
        // Image overlays follow the same three cases as text overlays.
        val shiftedImageOverlays = state.imageOverlays.flatMap { overlay ->
            when {
                overlay.endTimeMs <= insertAtMs -> listOf(overlay)
                overlay.startTimeMs >= insertAtMs -> listOf(
                    overlay.copy(
                        startTimeMs = overlay.startTimeMs + ctaDurationMs,
                        endTimeMs = overlay.endTimeMs + ctaDurationMs
                    )
                )
                else -> listOf(
                    overlay.copy(endTimeMs = insertAtMs),
                    overlay.copy(
                        id = UUID.randomUUID().toString(),
                        startTimeMs = insertAtMs + ctaDurationMs,
                        endTimeMs = overlay.endTimeMs + ctaDurationMs
                    )
                )
            }
        }
        // Clears the selection and puts the playhead at the insertion point. Markers, chapters and
        // transitions strictly before the point stay; those exactly at it move.
        val newState = state.copy(
            tracks = tracks,
            selectedClipId = null,
            positionMs = insertAtMs,
            textOverlays = shiftedTextOverlays,
            imageOverlays = shiftedImageOverlays,
            timelineMarkers = state.timelineMarkers.map {
                if (it.timeMs < insertAtMs) it else it.copy(timeMs = it.timeMs + ctaDurationMs)
            },
            globalTransitions = state.globalTransitions.map {
                if (it.timelineAnchorMs < insertAtMs) {
                    it
                } else {
                    it.copy(timelineAnchorMs = it.timelineAnchorMs + ctaDurationMs)
                }
            },
            chapterMarkers = state.chapterMarkers.map {
                if (it.timeMs < insertAtMs) it else it.copy(timeMs = it.timeMs + ctaDurationMs)
            },
            selectedClipIds = emptySet(),
            beatMarkers = state.beatMarkers.map {
                // Unlike the other markers, beats are compared with >=, which gives the same
                // result: a beat exactly at the point moves.
                if (it >= insertAtMs) it + ctaDurationMs else it
            }
        )
        return CaptionCutCtaInsertion(newState, insertAtMs)
    }

    // Moves the requested time out of any caption on a video track, to the nearest caption boundary.
    private fun safeInsertionTime(
        state: EditorState,
        requestedAtMs: Long,
        timelineEndMs: Long
    ): Long {
        // Converts each caption on a video track to timeline time by adding the track's effective
        // offset and the clip's start to the caption's own times.
        val subtitleRanges = state.tracks
            .filter { it.type == TrackType.VIDEO }
            .flatMap { track ->
                track.clips.flatMap { clip ->
                    val clipOffset = track.effectiveTimelineOffsetMs(clip) + clip.timelineStartMs
                    clip.captions.map { caption ->
                        clipOffset + caption.startTimeMs to
                            clipOffset + caption.endTimeMs
                    }
                }
            }
        // The comparisons are strict, so a time exactly on a caption start or end counts as
        // outside and is returned unchanged.
        if (subtitleRanges.none { requestedAtMs > it.first && requestedAtMs < it.second }) {
            return requestedAtMs
        }

        // The candidates are 0, the timeline end, and every caption boundary that lies within the
        // timeline and not strictly inside another caption. The nearest candidate wins, and ties
        // go to the earlier time. For example, 5200 inside a caption 5000..6000 yields 5000.
        return sequenceOf(0L, timelineEndMs)
            .plus(subtitleRanges.flatMap { listOf(it.first, it.second) }.asSequence())
            .filter { candidate -> candidate in 0L..timelineEndMs }
            .filter { candidate ->
                subtitleRanges.none { candidate > it.first && candidate < it.second }
            }
            .minWithOrNull(
                compareBy<Long> { abs(it - requestedAtMs) }
                    .thenBy { it }
            ) ?: requestedAtMs
    }

    /**
     * Works in the clip's local coordinates by subtracting the track's effective offset for that
     * clip. Returns one clip, or two when the clip is split.
     */
    private fun rippleClip(track: Track, clip: Clip, insertAtMs: Long, durationMs: Long): List<Clip> {
        val localInsertMs = insertAtMs - track.effectiveTimelineOffsetMs(clip)
        return when {
            clip.timelineEndMs <= localInsertMs -> listOf(clip)
            clip.timelineStartMs >= localInsertMs -> listOf(
                clip.copy(timelineStartMs = clip.timelineStartMs + durationMs)
            )
            else -> {
                // Turns the point's offset within the clip into a source position through
                // timelineOffsetToSourceMs.
                val splitSourceMs = clip.timelineOffsetToSourceMs(
                    localInsertMs - clip.timelineStartMs
                )
                // A source position on or outside the trimmed range would leave an empty part, so
                // the whole clip is shifted instead of split.
                if (splitSourceMs <= clip.trimStartMs || splitSourceMs >= clip.trimEndMs) {
                    listOf(clip.copy(timelineStartMs = clip.timelineStartMs + durationMs))
                } else {
                    // A zero-length cut range splits the clip at that source position.
                    val parts = CaptionCutTimelineEditor.splitAroundRanges(
                        clip,
                        listOf(TextBasedEditEngine.CutRange(splitSourceMs, splitSourceMs))
                    )
                    // When the split does not produce exactly two parts, the clip is kept
                    // unchanged and unshifted.
                    if (parts.size != 2) {
                        listOf(clip)
                    } else {
                        // The left half keeps the original id, so existing links to it still
                        // resolve. The right half resumes after the gap, at the local point plus
                        // the duration.
                        listOf(
                            parts[0].copy(id = clip.id),
                            parts[1].copy(
                                timelineStartMs = localInsertMs + durationMs
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * alreadyInserted searches for these names to detect generated clips.
     */
    private const val CTA_CLIP_NAME = "captioncut:follow-cta"
    private const val OUTRO_CLIP_NAME = "captioncut:follow-outro"
}
