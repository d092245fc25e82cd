/*
 * Tests the timeline editor's ripple cuts. Deleting captions, detected pauses, a time interval or
 * leftover caption gaps removes those source ranges, splits the clip where needed and shifts later
 * content left. Each result reports the milliseconds and captions removed. Another test merges
 * short neighbouring cues after a deletion. The helpers show results as each clip's source trim
 * with its timeline start, and as captions moved onto timeline time.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarker
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptionCutTimelineEditorTest {
    private val source = Uri.parse("content://media/talk.mp4")

    private fun caption(id: String, start: Long, end: Long, text: String = id) =
        Caption(id = id, text = text, startTimeMs = start, endTimeMs = end)

    private fun track(vararg clips: Clip) = listOf(Track(id = "v", type = TrackType.VIDEO, clips = clips.toList()))

    /** (source trim, timeline start) of each clip, and every caption on the timeline. */
    private fun layout(tracks: List<Track>) = tracks[0].clips.map { (it.trimStartMs to it.trimEndMs) to it.timelineStartMs }
    /**
     * A caption's timeline time is its clip's timeline start plus its clip-local time.
     */
    private fun timelineCaptions(tracks: List<Track>) = tracks[0].clips.flatMap { clip ->
        clip.captions.map { it.text to (clip.timelineStartMs + it.startTimeMs to clip.timelineStartMs + it.endTimeMs) }
    }

    @Test
    fun deletingCaptionsCutsTheirVideoAndRipplesTheRest() {
        val clip = Clip(id = "c", sourceUri = source, sourceDurationMs = 10_000L, captions = listOf(
            caption("a", 0, 1_000), caption("b", 2_000, 3_000), caption("d", 4_000, 5_000)))

        // Removing b's source range 2000-3000 splits the clip in two.
        val plain = CaptionCutTimelineEditor.deleteCaptions(track(clip), mapOf("c" to setOf("b")))
        assertEquals(1_000L to 1, plain.removedMs to plain.removedCaptionCount)
        // The second part keeps source 3000-10000 but now starts at 2000 on the timeline, 1000 ms
        // earlier.
        assertEquals(listOf((0L to 2_000L) to 0L, (3_000L to 10_000L) to 2_000L), layout(plain.tracks))
        // d, at source 4000-5000, is 1000 ms into the second part, so it lands at 2000 + 1000 =
        // 3000.
        assertEquals(listOf("a" to (0L to 1_000L), "d" to (3_000L to 4_000L)), timelineCaptions(plain.tracks))

        // Compacting also removes the pauses on both sides, up to the neighbouring captions.
        val compact = CaptionCutTimelineEditor.deleteCaptions(track(clip), mapOf("c" to setOf("b")), compactAdjacentPauses = true)
        // The cut now spans 1000-4000: the pause before b, b itself, and the pause after b.
        assertEquals(3_000L, compact.removedMs)
        assertEquals(listOf("a" to (0L to 1_000L), "d" to (1_000L to 2_000L)), timelineCaptions(compact.tracks))
    }

    @Test
    fun selectedPausesAreCutBetweenTheNeighbouringCaptions() {
        val clip = Clip(id = "c", sourceUri = source, sourceDurationMs = 6_000L,
            captions = listOf(caption("a", 0, 1_000), caption("b", 3_000, 4_000)),
            speechMarkers = listOf(
                SpeechMarker(id = "s", type = SpeechMarkerType.SILENCE, startSourceMs = 1_500L, endSourceMs = 2_500L),
                SpeechMarker(id = "u", type = SpeechMarkerType.UNTRANSCRIBED, startSourceMs = 4_500L, endSourceMs = 5_500L)))

        // Each row key is the clip id and marker id joined by ":", in marker order.
        assertEquals(listOf("c:s", "c:u"), captionCutSpeechRows(clip.let(::listOf)).map { it.key })
        val result = CaptionCutTimelineEditor.deleteDetectedPauses(track(clip), source)
        // 2000 ms are removed, which is the whole span between a's end (1000) and b's start
        // (3000), wider than the silence marker's 1500-2500.
        assertEquals(2_000L, result.removedMs)
        assertEquals(listOf("a" to (0L to 1_000L), "b" to (1_000L to 2_000L)), timelineCaptions(result.tracks))
    }

    @Test
    fun deletingAnIntervalDropsTheCaptionsInsideIt() {
        val clip = Clip(id = "c", sourceUri = source, sourceDurationMs = 6_000L, captions = listOf(
            caption("a", 0, 1_000), caption("b", 2_000, 3_000)))

        // The interval covers the second half of a and part of the gap, and a is dropped along
        // with it.
        val result = CaptionCutTimelineEditor.deleteInterval(track(clip), 500L, 1_500L)
        assertEquals(1_000L to 1, result.removedMs to result.removedCaptionCount)
        // b moves from 2000 to 1000, the interval's 1000 ms earlier.
        assertEquals(listOf("b" to (1_000L to 2_000L)), timelineCaptions(result.tracks))
        // An empty interval leaves the tracks unchanged.
        assertEquals(track(clip), CaptionCutTimelineEditor.deleteInterval(track(clip), 1_500L, 1_500L).tracks)
    }

    @Test
    fun residualGapsAtSkippedSourceAreFoundAndRemoved() {
        // Clip 1 plays source 0-2000, and clip 2 resumes at source 3000, so source 2000-3000 is
        // skipped at the clip boundary.
        val first = Clip(id = "1", sourceUri = source, sourceDurationMs = 9_000L, trimEndMs = 2_000L,
            captions = listOf(caption("a", 0, 1_000)))
        val second = Clip(id = "2", sourceUri = source, sourceDurationMs = 9_000L, trimStartMs = 3_000L, trimEndMs = 6_000L,
            timelineStartMs = 2_000L, captions = listOf(caption("b", 500, 1_500)))

        // The gap runs from a's end (1000) to b's timeline start (2000 + 500 = 2500), across the
        // clip boundary.
        assertEquals(listOf(1_000L to 2_500L), CaptionCutTimelineEditor.residualCaptionGaps(track(first, second)))
        val result = CaptionCutTimelineEditor.removeResidualCaptionGaps(track(first, second))
        assertEquals(1_500L, result.removedMs)
        assertEquals(listOf("a" to (0L to 1_000L), "b" to (1_000L to 2_000L)), timelineCaptions(result.tracks))
        // After the removal, a second scan finds no gap.
        assertEquals(emptyList<Pair<Long, Long>>(), CaptionCutTimelineEditor.residualCaptionGaps(result.tracks))
    }

    @Test
    fun shortNeighbouringCuesMergeAfterADeletion() {
        // Deleting "drop" leaves the short cues "hi" and "there" next to each other, while cue 4
        // is too long to merge.
        val clip = Clip(id = "c", sourceUri = source, sourceDurationMs = 9_000L, captions = listOf(
            caption("1", 0, 500, "hi"), caption("2", 600, 1_000, "drop"), caption("3", 1_200, 1_800, "there"),
            caption("4", 2_000, 4_000, "this is a longer line here")))
        val before = track(clip)

        // afterDeletion gets both the tracks before the deletion and the deletion's result.
        val result = CaptionCutShortCueMerger.afterDeletion(
            before, CaptionCutTimelineEditor.deleteCaptions(before, mapOf("c" to setOf("2"))))

        assertEquals(listOf("hi there", "this is a longer line here"), timelineCaptions(result.tracks).map { it.first })
        // The deletion removed 400 ms (600-1000), so "there" now ends at 1400, and the merged cue
        // runs from hi's start to that point.
        assertEquals(0L to 1_400L, timelineCaptions(result.tracks)[0].second)
    }
}
