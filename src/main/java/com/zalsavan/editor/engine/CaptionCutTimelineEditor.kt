/*
 * Removes time from editor tracks in four ways: by selected captions and speech markers, by a
 * timeline interval, by caption gaps at same-source clip joins, and by detected pauses. Each
 * removal is first turned into source-time cut ranges for every clip it touches. Clips are handled
 * from the latest timeline start backwards. splitAroundRanges cuts each clip into kept pieces, and
 * rippleTrack swaps those pieces in and pulls later clips earlier by the removed duration. The
 * surviving captions are kept in absolute timeline time, shifted by the merged cut ranges, and
 * handed back to the rippled clips through CaptionCutTextEditor.withGlobalCaptions.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import java.util.UUID
import kotlin.math.abs

object CaptionCutTimelineEditor {

    /**
     * Returned by every public edit: the rewritten tracks, the milliseconds cut, and a count of
     * removed captions or markers (see each caller for how that count is made).
     */
    data class Result(
        val tracks: List<Track>,
        val removedMs: Long,
        val removedCaptionCount: Int
    )

    /**
     * Finds the timeline span of the run of clips around owner that play owner's source and touch
     * end to start within 1 ms. For example, same-source clips at [0,1000], [1000,2500] and
     * [2501,3000] all join, so owner [1000,2500] yields (0, 3000).
     */
    private fun continuousSourceBounds(clips: List<Clip>, owner: Clip): Pair<Long, Long> {
        val ordered = clips.sortedBy { clip -> clip.timelineStartMs }
        // Two clips join when both play the owner's source and touch on the timeline.
        fun joins(a: Clip, b: Clip): Boolean =
            a.sourceUri.toString() == owner.sourceUri.toString() &&
                b.sourceUri.toString() == owner.sourceUri.toString() &&
                abs(b.timelineStartMs - a.timelineEndMs) <= 1L
        /**
         * Matching is by id, so an owner that is not in clips yields just its own timeline bounds.
         */
        var left = ordered.indexOfFirst { clip -> clip.id == owner.id }
        if (left < 0) {
            return owner.timelineStartMs to owner.timelineEndMs
        }
        var right = left
        /**
         * Walks outward in both directions in start order and stops at the first neighbour that
         * has another source or leaves a gap or overlap over 1 ms.
         */
        while (left > 0 && joins(ordered[left - 1], ordered[left])) {
            left--
        }
        while (right < ordered.lastIndex && joins(ordered[right], ordered[right + 1])) {
            right++
        }
        return ordered[left].timelineStartMs to ordered[right].timelineEndMs
    }

    /**
     * Cuts the time of the selected captions (keyed by clip id) and selected speech markers,
     * ripples each track, and re-times the remaining captions. With compactAdjacentPauses, each
     * cut also takes in the silence up to the neighbouring kept captions.
     */
    fun deleteCaptions(
        tracks: List<Track>,
        selected: Map<String, Set<String>>,
        selectedMarkers: Set<String> = emptySet(),
        compactAdjacentPauses: Boolean = false
    ): Result {
        var totalRemoved = 0L
        var totalCaptions = 0
        val engine = TextBasedEditEngine()
        val newTracks = tracks.map { input ->
            var track = input
            // Every caption on the track in absolute timeline time. Later overlap and shift
            // arithmetic works in this frame.
            val allCaptions = track.clips.flatMap { clip ->
                clip.captions.map { caption -> CaptionCutTextEditor.shifted(caption, clip.timelineStartMs) }
            }
            // Speech rows whose key was selected. FILLER rows also supply word ranges to strip out
            // of kept captions.
            val markerRows = captionCutSpeechRows(track.clips)
                .filter { row -> selectedMarkers.contains(row.key) }
            val fillerWords = markerRows
                .filter { row -> row.marker.type == SpeechMarkerType.FILLER }
                .map { row -> row.startMs to row.endMs }
            // Marker rows become text-less captions with a "marker:" id prefix so they go through
            // the same cut path as real captions. The prefix is how later steps tell them apart.
            val selectedCaptions = track.clips.flatMap { clip ->
                val ids = selected[clip.id].orEmpty()
                clip.captions.filter { caption -> caption.id in ids }
                    .map { caption -> CaptionCutTextEditor.shifted(caption, clip.timelineStartMs) }
            } + markerRows.map { row ->
                Caption(
                    id = "marker:${row.key}",
                    text = "",
                    startTimeMs = row.startMs,
                    endTimeMs = row.endMs
                )
            }
            // With nothing selected on this track, it is returned as-is and adds nothing to the
            // totals.
            if (selectedCaptions.isEmpty()) {
                return@map track
            }
            val removeCaptionIds = selectedCaptions.map { caption -> caption.id }.toSet()
            // Unselected captions after removing filler words. A caption with no letter or digit
            // left is dropped. A changed caption with words is narrowed to the span of its
            // remaining words, so the pause around a removed filler counts as free space.
            val retainedCaptions = allCaptions.filterNot { caption -> caption.id in removeCaptionIds }
                .mapNotNull { caption ->
                    val wordCut = CaptionCutTextEditor.removeTimedWords(caption, fillerWords)
                    if (!wordCut.text.any { character -> character.isLetterOrDigit() }) {
                        null
                    } else if (wordCut == caption || wordCut.words.isEmpty()) {
                        wordCut
                    } else {
                        wordCut.copy(
                            startTimeMs = wordCut.words.minOf { word -> word.startTimeMs },
                            endTimeMs = wordCut.words.maxOf { word -> word.endTimeMs }
                        )
                    }
                }
            // Unselected UNTRANSCRIBED rows count as occupied time, so compaction of a marker cut
            // stops at them as it does at kept captions.
            val preservedMarkers = captionCutSpeechRows(track.clips)
                .filter { row ->
                    row.marker.type == SpeechMarkerType.UNTRANSCRIBED &&
                        row.key !in selectedMarkers
                }
                .map { row -> Caption(text = "", startTimeMs = row.startMs, endTimeMs = row.endMs) }
            val retainedWithMarkers = retainedCaptions + preservedMarkers
            // Without compaction, the selected captions and markers are cut exactly at their own
            // bounds.
            val effectiveRemovedCaptions = if (compactAdjacentPauses) {
                val captionIds = removeCaptionIds.filterNot { id -> id.startsWith("marker:") }.toSet()
                // Runs of adjacent selected real captions become one cut that stretches to the
                // neighbouring captions' edges.
                val groupCuts = captionGroupCuts(allCaptions, captionIds)
                    .map { (start, end) -> Caption(text = "", startTimeMs = start, endTimeMs = end) }
                val selectedMarkerCuts = selectedCaptions.filter { caption -> caption.id.startsWith("marker:") }
                    .map { markerCut ->
                        val row = markerRows.first { row -> "marker:${row.key}" == markerCut.id }
                        // A marker cut may not grow past the run of touching same-source clips
                        // that contains its clip.
                        val (groupStart, groupEnd) = continuousSourceBounds(track.clips, row.clip)
                        val overlapsRemainingCaption = retainedWithMarkers.any { caption ->
                            caption.startTimeMs < markerCut.endTimeMs &&
                                caption.endTimeMs > markerCut.startTimeMs
                        }
                        // A marker cut is widened only if it does not overlap kept text or
                        // markers, the track has captions, and the marker is not UNTRANSCRIBED.
                        // Otherwise it stays at its own bounds.
                        if (!overlapsRemainingCaption && allCaptions.isNotEmpty() &&
                            row.marker.type != SpeechMarkerType.UNTRANSCRIBED
                        ) {
                            // Widening runs back to the latest kept caption ending at or before
                            // the marker and forward to the earliest one starting at or after it.
                            // With no such caption, it runs to the end of the clip run.
                            val previousEnd = retainedWithMarkers
                                .filter { caption -> caption.endTimeMs <= markerCut.startTimeMs }
                                .maxOfOrNull { caption -> caption.endTimeMs } ?: groupStart
                            val nextStart = retainedWithMarkers
                                .filter { caption -> caption.startTimeMs >= markerCut.endTimeMs }
                                .minOfOrNull { caption -> caption.startTimeMs } ?: groupEnd
                            markerCut.copy(
                                startTimeMs = maxOf(groupStart, previousEnd),
                                endTimeMs = minOf(groupEnd, nextStart)
                            )
                        } else {
                            markerCut
                        }
                    }
                groupCuts + selectedMarkerCuts
            } else {
                selectedCaptions
            }
            val removedRanges = mutableListOf<Pair<Long, Long>>()
            // The clip list from captionCutRememberRecognition is both the basis of the rippled
            // track and the list that is cut, so clip ids match in rippleTrack.
            val rememberedClips = captionCutRememberRecognition(track.clips)
            var rippled = track.copy(clips = rememberedClips)
            // Clips are cut from the end so ripples don't move clips still to be cut.
            rememberedClips.sortedByDescending { clip -> clip.timelineStartMs }.forEach { clip ->
                val ranges = effectiveRemovedCaptions.mapNotNull { caption ->
                    val cutStart = maxOf(clip.timelineStartMs, caption.startTimeMs)
                    val cutEnd = minOf(clip.timelineEndMs, caption.endTimeMs)
                    if (cutEnd <= cutStart) {
                        null
                    } else {
                        removedRanges += cutStart to cutEnd
                        caption.copy(
                            startTimeMs = cutStart - clip.timelineStartMs,
                            endTimeMs = cutEnd - clip.timelineStartMs
                        )
                    }
                }.mapNotNull { caption ->
                    val markerRow = markerRows.firstOrNull { row ->
                        "marker:${row.key}" == caption.id && row.clip.id == clip.id
                    }
                    val marker = markerRow?.marker
                    // A marker cut that still covers its whole row on this clip is cut at the
                    // marker's own source bounds, clamped to the clip's trim. Any other cut is
                    // converted by TextBasedEditEngine, and a null result means no cut.
                    val coversWholeMarker = markerRow != null &&
                        caption.startTimeMs + clip.timelineStartMs == markerRow.startMs &&
                        caption.endTimeMs + clip.timelineStartMs == markerRow.endMs
                    if (marker != null && coversWholeMarker) {
                        TextBasedEditEngine.CutRange(
                            maxOf(clip.trimStartMs, marker.startSourceMs),
                            minOf(clip.trimEndMs, marker.endSourceMs)
                        )
                    } else {
                        engine.computeCaptionCutRange(clip, caption)
                    }
                }.sortedBy { range -> range.startSrcMs }
                    .fold(listOf<TextBasedEditEngine.CutRange>()) { merged, range ->
                        val previous = merged.lastOrNull()
                        // Source ranges are sorted and merged when they overlap or touch. For
                        // example, [100,300] and [300,450] become [100,450], so splitAroundRanges
                        // gets disjoint, ordered input.
                        if (previous != null && range.startSrcMs <= previous.endSrcMs) {
                            merged.dropLast(1) + previous.copy(endSrcMs = maxOf(previous.endSrcMs, range.endSrcMs))
                        } else {
                            merged + range
                        }
                    }
                if (ranges.isEmpty()) {
                    return@forEach
                }
                // The pieces are built without captions. Captions come back only through
                // withGlobalCaptions after all clips are cut.
                val split = splitAroundRanges(
                    clip = clip.copy(captions = emptyList()),
                    ranges = ranges
                )
                val originalDuration = clip.durationMs
                val newDuration = split.sumOf { segment -> segment.durationMs }
                // Removed time is the duration the clip lost, which can differ from the source
                // span cut when the clip's speed is not 1.
                val removed = originalDuration - newDuration
                rippled = rippleTrack(rippled, clip, split, removed)
                totalRemoved += removed
            }
            if (removedRanges.isNotEmpty()) {
                // The count is all selected captions plus selected markers on the track, but only
                // if some cut fell inside a clip.
                totalCaptions += selectedCaptions.size
                // The absolute ranges are merged when they overlap or touch, so the shift does not
                // subtract shared time twice.
                val cuts = removedRanges.sortedBy { range -> range.first }
                    .fold(listOf<Pair<Long, Long>>()) { ranges, range ->
                        val previous = ranges.lastOrNull()
                        if (previous == null || range.first > previous.second) {
                            ranges + range
                        } else {
                            ranges.dropLast(1) + (previous.first to maxOf(previous.second, range.second))
                        }
                    }
                // Subtracts the part of each cut that lies before time. With cuts [1000,2000] and
                // [3000,3500], time 1500 maps to 1000, 2500 maps to 1500, and 4000 maps to 2500.
                fun shiftedTime(time: Long): Long = time - cuts.sumOf { (start, end) ->
                    (time - start).coerceIn(0L, end - start)
                }
                // Filler removal is done again on the original captions. A caption is narrowed to
                // its remaining words only when compaction is on, which matches the cut widths
                // chosen above.
                val updatedCaptions = allCaptions.filterNot { caption -> caption.id in removeCaptionIds }
                    .mapNotNull { caption ->
                        val refined = CaptionCutTextEditor.removeTimedWords(caption, fillerWords)
                        if (refined == caption) {
                            refined
                        } else if (!refined.text.any { character -> character.isLetterOrDigit() }) {
                            null
                        } else if (compactAdjacentPauses && refined.words.isNotEmpty()) {
                            refined.copy(
                                startTimeMs = refined.words.minOf { word -> word.startTimeMs },
                                endTimeMs = refined.words.maxOf { word -> word.endTimeMs }
                            )
                        } else {
                            refined
                        }
                    }.mapNotNull { caption ->
                        val start = shiftedTime(caption.startTimeMs)
                        val end = shiftedTime(caption.endTimeMs)
                        if (end <= start) {
                            null
                        } else {
                            // Words are shifted the same way, clamped into the caption's new
                            // bounds, and dropped if they collapse.
                            val remainingWords = caption.words.mapNotNull { word ->
                                val wordStart = shiftedTime(word.startTimeMs).coerceIn(start, end)
                                val wordEnd = shiftedTime(word.endTimeMs).coerceIn(start, end)
                                if (wordEnd <= wordStart) null else word.copy(
                                    startTimeMs = wordStart,
                                    endTimeMs = wordEnd
                                )
                            }
                            caption.copy(startTimeMs = start, endTimeMs = end, words = remainingWords)
                        }
                    }
                track = rippled.copy(
                    clips = CaptionCutTextEditor.withGlobalCaptions(rippled.clips, updatedCaptions)
                )
            }
            track
        }
        return Result(newTracks, totalRemoved, totalCaptions)
    }

    /**
     * Cuts the absolute timeline interval [startMs, endMs) from every track, ripples each one, and
     * removes the captions that overlap the interval. With compactAdjacentPauses, the cut widens
     * to the nearest video captions on either side.
     */
    fun deleteInterval(
        tracks: List<Track>,
        startMs: Long,
        endMs: Long,
        compactAdjacentPauses: Boolean = false
    ): Result {
        // A negative start or an empty or reversed interval changes nothing.
        if (startMs < 0L || endMs <= startMs) return Result(tracks, 0L, 0)
        val engine = TextBasedEditEngine()
        var totalRemoved = 0L
        var removedWords = 0
        // Only captions on VIDEO tracks decide how far the interval widens. The widened cut is
        // then applied to tracks of every type.
        val allCaptions = tracks
            .filter { it.type == TrackType.VIDEO }
            .flatMap { track ->
                track.clips.flatMap { clip ->
                    clip.captions.map { CaptionCutTextEditor.shifted(it, clip.timelineStartMs) }
                }
            }
        // For example, with a caption ending at 800 and the next starting at 2300, a request for
        // [1000,2000] becomes [800,2300]. With no caption on a side, that side keeps the requested
        // bound.
        val removalStart = if (compactAdjacentPauses) {
            allCaptions
                .filter { it.endTimeMs <= startMs }
                .maxOfOrNull { it.endTimeMs } ?: startMs
        } else {
            startMs
        }
        val removalEnd = if (compactAdjacentPauses) {
            allCaptions
                .filter { it.startTimeMs >= endMs }
                .minOfOrNull { it.startTimeMs } ?: endMs
        } else {
            endMs
        }
        val newTracks = tracks.map { input ->
            val track = input
            val absoluteCaptions = track.clips.flatMap { clip ->
                clip.captions.map { CaptionCutTextEditor.shifted(it, clip.timelineStartMs) }
            }
            val rememberedClips = captionCutRememberRecognition(track.clips)
            var rippled = track.copy(clips = rememberedClips)
            val appliedRanges = mutableListOf<Pair<Long, Long>>()
            var trackRemoved = 0L
            // Clips are cut from the end so ripples don't move clips still to be cut.
            rememberedClips.sortedByDescending { clip -> clip.timelineStartMs }.forEach { clip ->
                val cutStart = maxOf(removalStart, clip.timelineStartMs)
                val cutEnd = minOf(removalEnd, clip.timelineEndMs)
                if (cutEnd <= cutStart) {
                    return@forEach
                }
                val localCutCaption = Caption(
                    text = "",
                    startTimeMs = cutStart - clip.timelineStartMs,
                    endTimeMs = cutEnd - clip.timelineStartMs
                )
                // A null cut range or a split that loses no duration leaves the clip untouched and
                // records no range.
                engine.computeCaptionCutRange(clip, localCutCaption)
                    ?.let { range ->
                        val replacement = splitAroundRanges(
                            clip = clip.copy(captions = emptyList()),
                            ranges = listOf(range)
                        )
                        val removed = clip.durationMs - replacement.sumOf { it.durationMs }
                        if (removed > 0L) {
                            rippled = rippleTrack(rippled, clip, replacement, removed)
                            trackRemoved += removed
                            appliedRanges += cutStart to cutEnd
                        }
                    }
            }
            if (appliedRanges.isEmpty()) {
                track
            } else {
                // The reported removal is the largest amount removed from any one track, not the
                // sum over tracks.
                totalRemoved = maxOf(totalRemoved, trackRemoved)
                // Counting and removing captions uses the requested interval. Captions touched
                // only by the widened part are kept and shifted.
                removedWords += absoluteCaptions.count { it.startTimeMs < endMs && it.endTimeMs > startMs }
                val merged = appliedRanges
                    .sortedBy { it.first }
                    .fold(listOf<Pair<Long, Long>>()) { merged, range ->
                        val previous = merged.lastOrNull()
                        if (previous == null || range.first > previous.second) {
                            merged + range
                        } else {
                            merged.dropLast(1) + (previous.first to maxOf(previous.second, range.second))
                        }
                    }
                // Same shift as in deleteCaptions, built only from the ranges that were cut on
                // this track.
                fun shiftedTime(time: Long): Long = time - merged
                    .sumOf { (start, end) -> (time - start).coerceIn(0L, end - start) }
                val updated = absoluteCaptions
                    .filterNot { it.startTimeMs < endMs && it.endTimeMs > startMs }
                    .mapNotNull { caption ->
                        val start = shiftedTime(caption.startTimeMs)
                        val end = shiftedTime(caption.endTimeMs)
                        if (end <= start) null else caption.copy(
                            startTimeMs = start,
                            endTimeMs = end,
                            words = caption.words.mapNotNull { word ->
                                val wordStart = shiftedTime(word.startTimeMs).coerceIn(start, end)
                                val wordEnd = shiftedTime(word.endTimeMs).coerceIn(start, end)
                                if (wordEnd <= wordStart) null else word.copy(
                                    startTimeMs = wordStart,
                                    endTimeMs = wordEnd
                                )
                            }
                        )
                    }
                rippled.copy(
                    clips = CaptionCutTextEditor.withGlobalCaptions(rippled.clips, updated)
                )
            }
        }
        return Result(newTracks, totalRemoved, removedWords)
    }

    /**
     * Lists absolute caption gaps over 34 ms that contain a point where two neighbouring clips of
     * the same source, neither reversed, skip more than 34 ms of source. The result is
     * de-duplicated and sorted by start across all VIDEO tracks.
     */
    fun residualCaptionGaps(tracks: List<Track>): List<Pair<Long, Long>> {
        return tracks
            .filter { it.type == TrackType.VIDEO }
            .flatMap { track ->
                val clips = track.clips.sortedBy { it.timelineStartMs }
                val captions = clips
                    .flatMap { clip ->
                        clip.captions.map { caption -> CaptionCutTextEditor.shifted(caption, clip.timelineStartMs) }
                    }
                    .sortedBy { it.startTimeMs }
                // Timeline positions where the same source resumes after a skipped section.
                val clipBoundaries = clips
                    .zipWithNext()
                    .mapNotNull { (left, right) ->
                        val sourceGap = right.trimStartMs - left.trimEndMs
                        if (
                            left.sourceUri.toString() == right.sourceUri.toString() &&
                            !left.isReversed &&
                            !right.isReversed &&
                            sourceGap > 34L
                        ) right.timelineStartMs else null
                    }
                // Only gaps between captions adjacent in start order are checked, and the boundary
                // may sit exactly on either edge.
                captions.zipWithNext().mapNotNull { (first, second) ->
                    val gap = second.startTimeMs - first.endTimeMs
                    if (
                        gap > 34L &&
                        clipBoundaries.any { boundary ->
                            boundary in (first.endTimeMs..second.startTimeMs)
                        }
                    ) {
                        first.endTimeMs to second.startTimeMs
                    } else {
                        null
                    }
                }
            }
            .distinct()
            .sortedBy { it.first }
    }

    /**
     * Deletes every residual gap without compaction. The caption count is 0, and removedMs sums
     * the per-call removals.
     */
    fun removeResidualCaptionGaps(tracks: List<Track>): Result {
        var updatedTracks = tracks
        var removedMs = 0L
        // Gaps are deleted from the latest to the earliest, so each ripple only moves time after
        // gaps that are already gone, and the positions still to be cut stay valid.
        residualCaptionGaps(tracks).asReversed().forEach { (startMs, endMs) ->
            val result = deleteInterval(updatedTracks, startMs, endMs)
            updatedTracks = result.tracks
            removedMs += result.removedMs
        }
        return Result(updatedTracks, removedMs, 0)
    }

    /**
     * Selects every speech row on VIDEO tracks whose clip plays source and that is not
     * UNTRANSCRIBED. Only those markers are deleted, and compaction is on, so each widened cut
     * also removes the adjacent silence.
     */
    fun deleteDetectedPauses(
        tracks: List<Track>,
        source: Uri
    ): Result {
        val selected = tracks
            .filter { track -> track.type == TrackType.VIDEO }
            .flatMap { track -> captionCutSpeechRows(track.clips) }
            .filter { row ->
                row.clip.sourceUri.toString() == source.toString() &&
                    row.marker.type != SpeechMarkerType.UNTRANSCRIBED
            }
            .map { row -> row.key }
            .toSet()
        return deleteCaptions(
            tracks = tracks,
            selected = emptyMap(),
            selectedMarkers = selected,
            compactAdjacentPauses = true
        )
    }

    /**
     * Turns each run of consecutive selected captions, in start order, into one absolute cut. For
     * example, with A [0,900], selected B [1200,1800] and C [2100,3000], the cut is [900,2100].
     */
    private fun captionGroupCuts(
        captions: List<Caption>,
        selectedIds: Set<String>
    ): List<Pair<Long, Long>> {
        val ordered = captions.sortedBy { caption -> caption.startTimeMs }
        return buildList {
            var index = 0
            while (index < ordered.size) {
                if (ordered[index].id !in selectedIds) {
                    index++
                    continue
                }
                val first = index
                while (index + 1 < ordered.size && ordered[index + 1].id in selectedIds) {
                    index++
                }
                // The cut starts at the previous caption's end, capped at the run's start so an
                // overlapping neighbour cannot pull it earlier. With no previous caption, it
                // starts at the run's start.
                val previousEnd = ordered.getOrNull(first - 1)
                    ?.endTimeMs
                    ?.coerceAtMost(ordered[first].startTimeMs)
                    ?: ordered[first].startTimeMs
                // The cut ends at the next caption's start but never before the run's last caption
                // ends. With no next caption, it ends at that end.
                val nextStart = ordered.getOrNull(index + 1)
                    ?.startTimeMs
                    ?.coerceAtLeast(ordered[index].endTimeMs)
                    ?: ordered[index].endTimeMs
                add(previousEnd to nextStart)
                index++
            }
        }
    }

    /**
     * Splits clip into the kept source pieces between ranges and lays them back to back from the
     * clip's timeline start. Ranges must be sorted by startSrcMs. Ranges covering the whole trim
     * give an empty list.
     */
    fun splitAroundRanges(
        clip: Clip,
        ranges: List<TextBasedEditEngine.CutRange>,
        excludedCaptionIds: Set<String> = emptySet()
    ): List<Clip> {
        val segments = mutableListOf<Clip>()
        var cursor = clip.trimStartMs
        var first = true
        // A piece is kept only when the next range starts past the cursor. For example, trim
        // [0,10000] with cuts [2000,3000] and [5000,6000] keeps [0,2000], [3000,5000] and
        // [6000,10000].
        ranges.forEach { range ->
            if (range.startSrcMs > cursor) {
                segments += buildSegment(
                    original = clip,
                    newTrimStart = cursor,
                    newTrimEnd = range.startSrcMs,
                    isFirst = first,
                    excludedCaptionIds = excludedCaptionIds
                )
                first = false
            }
            // The cursor never moves backward, so a range that overlaps or lies inside an earlier
            // one adds no piece.
            cursor = range.endSrcMs.coerceAtLeast(cursor)
        }
        if (cursor < clip.trimEndMs) {
            segments += buildSegment(
                original = clip,
                newTrimStart = cursor,
                newTrimEnd = clip.trimEndMs,
                isFirst = first,
                excludedCaptionIds = excludedCaptionIds
            )
        }

        // Reversed clips play their source segments back to front.
        val playbackOrder = if (clip.isReversed) segments.reversed() else segments
        // Each piece starts where the previous piece ends in playback order. This override
        // replaces the transitions and fades set by buildSegment.
        var timelineCursor = clip.timelineStartMs
        // Only the first piece in playback order keeps the head transition and the fade in, and
        // only the last keeps the tail transition and the fade out.
        return playbackOrder.mapIndexed { index, segment ->
            segment.copy(
                timelineStartMs = timelineCursor,
                headTransition = if (index == 0) clip.headTransition else null,
                tailTransition = if (index == playbackOrder.lastIndex) clip.tailTransition else null,
                fadeInMs = if (index == 0) clip.fadeInMs else 0L,
                fadeOutMs = if (index == playbackOrder.lastIndex) clip.fadeOutMs else 0L
            ).also { timelineCursor += it.durationMs }
        }
    }

    /**
     * Builds one kept piece with a new random id and the given source trim. It carries the speed
     * curve, keyframes and captions of the original clip that fall in that part of the source.
     */
    private fun buildSegment(
        original: Clip,
        newTrimStart: Long,
        newTrimEnd: Long,
        isFirst: Boolean,
        excludedCaptionIds: Set<String>
    ): Clip {
        // The curve is cut to the piece's fraction of the original trim span, with the span
        // floored at 1 ms to avoid dividing by zero. For example, trim [1000,5000] and piece
        // [2000,3000] give fractions 0.25 to 0.5 with duration 4000.
        val segmentCurve = original.speedCurve?.let { curve ->
            val span = (original.trimEndMs - original.trimStartMs).toFloat().coerceAtLeast(1f)
            curve.restrictTo(
                sourceStartFraction = ((newTrimStart - original.trimStartMs).toFloat() / span)
                    .coerceIn(0f, 1f),
                sourceEndFraction = ((newTrimEnd - original.trimStartMs).toFloat() / span)
                    .coerceIn(0f, 1f),
                originalSourceDurationMs = span.toLong()
            )
        }
        // The original timelineStartMs is kept here, and splitAroundRanges later sets the real
        // position.
        val empty = original.copy(
            id = UUID.randomUUID().toString(),
            trimStartMs = newTrimStart,
            trimEndMs = newTrimEnd,
            headTransition = if (isFirst) original.headTransition else null,
            tailTransition = if (isFirst) original.tailTransition else null,
            speedCurve = segmentCurve
        )
        // A keyframe is kept when its source time lies in the piece, bounds included, and is
        // re-timed to the piece's own offset. A null offset drops it.
        val keyframes = original.keyframes.mapNotNull { keyframe ->
            val sourceTime = original.timelineOffsetToSourceMs(keyframe.timeOffsetMs)
            if (sourceTime in newTrimStart..newTrimEnd) {
                empty.sourceTimeToTimelineOffsetMs(sourceTime)?.let { timelineOffset ->
                    keyframe.copy(timeOffsetMs = timelineOffset)
                }
            } else {
                null
            }
        }
        val captions = original.captions
            .asSequence()
            .filterNot { caption -> caption.id in excludedCaptionIds }
            .mapNotNull { caption ->
                remapCaptionToSegment(
                    original = original,
                    segment = empty,
                    caption = caption
                )
            }
            .toList()
        return empty.copy(keyframes = keyframes, captions = captions)
    }

    /**
     * Re-times a caption from original clip offsets to offsets in segment. Returns null if the
     * caption's source span does not overlap the segment's trim, or if the remapped span is empty.
     */
    private fun remapCaptionToSegment(original: Clip, segment: Clip, caption: Caption): Caption? {
        fun sourceBoundsToSegmentTimes(sourceStart: Long, sourceEnd: Long): Pair<Long, Long>? {
            // A reversed segment plays from its later source time first, so the endpoints are
            // swapped before mapping and then put back in ascending order.
            val playbackSourceStart = if (segment.isReversed) sourceEnd else sourceStart
            val playbackSourceEnd = if (segment.isReversed) sourceStart else sourceEnd
            val start = segment.sourceTimeToTimelineOffsetMs(playbackSourceStart) ?: return null
            val end = segment.sourceTimeToTimelineOffsetMs(playbackSourceEnd) ?: return null
            return minOf(start, end) to maxOf(start, end)
        }

        // In a reversed clip, source time falls as the offset grows, so min and max make the span
        // ascending.
        val firstSource = original.timelineOffsetToSourceMs(caption.startTimeMs)
        val secondSource = original.timelineOffsetToSourceMs(caption.endTimeMs)
        val captionSourceStart = minOf(firstSource, secondSource)
        val captionSourceEnd = maxOf(firstSource, secondSource)
        val visibleStart = maxOf(captionSourceStart, segment.trimStartMs)
        val visibleEnd = minOf(captionSourceEnd, segment.trimEndMs)
        // The caption is clipped to the part of the source the segment plays. Each word is clipped
        // further to that visible part.
        if (visibleEnd <= visibleStart) return null
        val (newStart, newEnd) = sourceBoundsToSegmentTimes(
            visibleStart,
            visibleEnd
        ) ?: return null
        if (newEnd <= newStart) return null
        return caption.copy(
            startTimeMs = newStart,
            endTimeMs = newEnd,
            // Each word is clipped to the segment's visible source range and
            // remapped into the segment's playback interval.
            words = caption.words.mapNotNull { word ->
                val wordStartSource = original.timelineOffsetToSourceMs(word.startTimeMs)
                val wordEndSource = original.timelineOffsetToSourceMs(word.endTimeMs)
                val wordVisibleStart = maxOf(
                    minOf(wordStartSource, wordEndSource),
                    visibleStart
                )
                val wordVisibleEnd = minOf(
                    maxOf(wordStartSource, wordEndSource),
                    visibleEnd
                )
                if (wordVisibleEnd <= wordVisibleStart) return@mapNotNull null
                sourceBoundsToSegmentTimes(
                    sourceStart = wordVisibleStart,
                    sourceEnd = wordVisibleEnd
                )?.takeIf { (start, end) -> end > start }?.let { (start, end) ->
                    word.copy(startTimeMs = start, endTimeMs = end)
                }
            }
        )
    }

    /**
     * Replaces target (matched by id) with segments and moves every clip that starts at or after
     * target's end earlier by rippleMs, floored at 0. Clips before or overlapping target do not
     * move.
     */
    fun rippleTrack(track: Track, target: Clip, segments: List<Clip>, rippleMs: Long): Track {
        // The end comes from target's position and duration before the cut. This is correct
        // because callers cut from the latest clip backward, so target has not moved yet.
        val targetEnd = target.timelineStartMs + target.durationMs
        return track.copy(clips = track.clips.flatMap { clip ->
            when {
                clip.id == target.id -> segments
                clip.timelineStartMs >= targetEnd && rippleMs != 0L ->
                    listOf(clip.copy(
                        timelineStartMs = (clip.timelineStartMs - rippleMs).coerceAtLeast(0L)))
                else -> listOf(clip)
            }
        })
    }

}
