package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType

/**
 * Pure track-plan builder — no Android types. Selects the visual and audio
 * tracks that go into a composition and computes its total duration.
 *
 * - visual tracks: visible VIDEO/OVERLAY tracks with at least one clip,
 *   topmost (highest index) first
 * - audio tracks: visible, unmuted AUDIO tracks with at least one clip,
 *   restricted to soloed tracks when any track is soloed
 * - duration: the latest clip end across all tracks, or the largest of
 *   [additionalDurationsMs] if that is longer
 */
internal object CompositionPlanBuilder {

    fun build(
        tracks: List<Track>,
        additionalDurationsMs: Iterable<Long> = emptyList()
    ): CompositionTrackPlan {
        // Stable sort keeps input order for equal indexes, and the solo set keeps ascending index
        // order.
        val sortedTracks = tracks.sortedBy { it.index }
        val soloTrackIds = sortedTracks
            .filter { it.isSolo }
            .mapTo(linkedSetOf()) { it.id }
        // Descending index puts the topmost track first, as the class comment describes.
        val visualTracks = sortedTracks
            .filter { track ->
                track.type in setOf(TrackType.VIDEO, TrackType.OVERLAY) &&
                    track.isVisible &&
                    shiftedTimelineClips(track.clips, track.timelineOffsetMs).isNotEmpty()
            }
            .sortedByDescending { it.index }
        // Solo ids come from every track type, so a soloed non-audio track with no soloed audio
        // track leaves this list empty. Muted tracks stay out even when soloed.
        val audioTracks = sortedTracks
            .filter { track ->
                track.type == TrackType.AUDIO &&
                    shiftedTimelineClips(
                        track.clips,
                        track.timelineOffsetMs,
                        true
                    ).isNotEmpty() &&
                    track.isVisible &&
                    (!track.isMuted && (soloTrackIds.isEmpty() || track.id in soloTrackIds))
            }
        // Hidden, muted and non-soloed tracks still count toward duration. With no tracks or clips
        // this is 0.
        val timelineDurationMs = sortedTracks.maxOfOrNull { track ->
            shiftedTimelineClips(
                track.clips,
                track.timelineOffsetMs,
                track.type == TrackType.AUDIO
            ).maxOfOrNull { it.timelineEndMs } ?: 0L
        } ?: 0L
        // Negative extras count as 0. Clips ending at 12000 plus extras [15000, -5] give 15000.
        val additionalDurationMs = additionalDurationsMs
            .map { it.coerceAtLeast(0L) }
            .maxOrNull()
            ?: 0L
        return CompositionTrackPlan(
            visualTracks = visualTracks,
            audioTracks = audioTracks,
            soloTrackIds = soloTrackIds,
            durationMs = maxOf(timelineDurationMs, additionalDurationMs)
        )
    }

}
