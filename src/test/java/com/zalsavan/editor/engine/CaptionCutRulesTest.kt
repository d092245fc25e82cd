/*
 * Tests the caption-cut rules on hand-built captions, clips and tracks. Long recognition entries
 * are split at word boundaries, and punctuation splits sentences while common words stay whole
 * across entries. Text edits, splits and merges keep word timings and can move cues between clips.
 * Speed retiming moves clips, captions and overlays, and recognized entries are mapped through a
 * clip's trim and speed. Each test checks the exact texts, millisecond times and sentence flags
 * that come back.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeedCurve
import com.zalsavan.editor.model.SpeedPoint
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptionCutRulesTest {
    /**
     * Every clip in these tests shares this URI, and the recognition test passes the same value to
     * captionCutApplyRecognition.
     */
    private val source = Uri.parse("content://media/talk.mp4")

    /** Words laid end to end from [startMs], [stepMs] each. */
    private fun words(vararg texts: String, startMs: Long = 0L, stepMs: Long = 100L) =
        texts.mapIndexed { i, text -> CaptionWord(text, startMs + i * stepMs, startMs + (i + 1) * stepMs) }

    @Test
    fun longEntriesSplitAtWordsWithinTheLimitWithoutAOneUnitRest() {
        val texts = arrayOf("one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven")
        // Eleven words at 100 ms each, so word i spans i*100 to (i+1)*100 and the entry runs from
        // 0 to 1100 ms.
        val entry = CaptionEntry(0L, 1_100L, texts.joinToString(" "), words = words(*texts), endsSentence = true)

        val lines = splitCaptionAtWords(entry)

        // Ten words would fit, but that would leave "eleven" alone on the next line.
        assertEquals(listOf("one two three four five six seven eight nine", "ten eleven"), lines.map { it.text })
        // The cut falls at 900 ms, where "nine" ends and "ten" starts, so the two lines together
        // cover the whole entry with no gap.
        assertEquals(listOf(0L to 900L, 900L to 1_100L), lines.map { it.startMs to it.endMs })
        // Only the last line keeps the entry's sentence end, and the earlier lines are marked as
        // running on.
        assertEquals(listOf(false, true), lines.map { it.endsSentence })
        val short = entry.copy(text = "one two", words = emptyList())
        // An entry already within the limit is returned as it is, even with no word timings.
        assertEquals(listOf(short), splitCaptionAtWords(short, limit = 2))
        // An entry over the limit with no word timings cannot be split, so the call throws instead
        // of guessing a cut.
        assertThrows(IllegalStateException::class.java) { splitCaptionAtWords(entry.copy(words = emptyList())) }
    }

    @Test
    fun punctuationSplitsSentencesAtTimedWordsAndKeepsCommonWordsWhole() {
        // A full-width comma and a full-width full stop split the text into three sentences.
        val text = "你好，我们开始吧。今天讲三件事"
        val caption = Caption(
            text = text, startTimeMs = 0L, endTimeMs = 2_600L,
            words = listOf(
                CaptionWord("你好", 0, 400), CaptionWord("我们", 500, 800), CaptionWord("开始", 800, 1_100),
                CaptionWord("吧", 1_100, 1_300), CaptionWord("今天", 1_500, 1_800), CaptionWord("讲", 1_800, 2_000),
                CaptionWord("三件事", 2_000, 2_600)
            )
        )

        val formatted = CaptionCutPunctuation.format(listOf(caption))

        // The punctuation marks are dropped from the cue texts.
        assertEquals(listOf("你好", "我们开始吧", "今天讲三件事"), formatted.map { it.text })
        // Each later cue starts at its first word's start (500, 1500), not at the end of the word
        // before it (400, 1300).
        assertEquals(listOf(0L, 500L, 1_500L), formatted.map { it.startTimeMs })
        // Each cue ends where the next one starts, and the last cue keeps the caption's own end of
        // 2600.
        assertEquals(listOf(500L, 1_500L, 2_600L), formatted.map { it.endTimeMs })
        // Only the cue closed by the full stop ends a sentence; the comma and the unpunctuated
        // tail do not.
        assertEquals(listOf(false, true, false), formatted.map { it.endsSentence })

        // "人工智能" spans two recognized entries: they are joined, and the 11-unit line is split
        // again without cutting the word.
        val recognized = CaptionCutPunctuation.newRecognition(
            listOf(
                CaptionEntry(0L, 900L, "我们讨论人工", words = words("我们", "讨论", "人工", stepMs = 300L)),
                CaptionEntry(1_000L, 1_800L, "智能的未来", words = words("智能", "的", "未来", startMs = 1_000L, stepMs = 250L))
            ),
            commonWords = listOf("人工智能")
        )
        // Joining the entries and splitting them again loses no text.
        assertEquals("我们讨论人工智能的未来", recognized.joinToString("") { it.text })
        assertTrue(recognized.any { "人工智能" in it.text })
        // Every resulting line stays within CAPTION_CUT_LINE_LIMIT, counted without punctuation.
        assertTrue(recognized.all { CaptionCutTextUnits.count(it.text, false) <= CAPTION_CUT_LINE_LIMIT })
    }

    @Test
    fun editsSplitsAndMergesKeepTimingsAndMoveCuesBetweenClips() {
        // The words have gaps between them (400-500, 800-900), so a word's start and the previous
        // word's end give different times.
        val first = Caption(id = "c1", text = "hello big world", startTimeMs = 0L, endTimeMs = 1_500L,
            words = listOf(CaptionWord("hello", 0, 400), CaptionWord("big", 500, 800), CaptionWord("world", 900, 1_500)))
        // This cue's times are local to clip "b", which starts at 2000 ms on the timeline.
        val second = Caption(id = "c2", text = "again", startTimeMs = 200L, endTimeMs = 900L,
            words = listOf(CaptionWord("again", 200, 900)))
        val clipA = Clip(id = "a", sourceUri = source, sourceDurationMs = 2_000L, captions = listOf(first))
        val clipB = Clip(id = "b", sourceUri = source, sourceDurationMs = 2_000L, timelineStartMs = 2_000L,
            captions = listOf(second))
        val tracks = listOf(Track(type = TrackType.VIDEO, clips = listOf(clipA, clipB)))

        // An edited word loses its timing; unchanged words keep theirs.
        val edited = CaptionCutTextEditor.edit(first, "hello small world")
        // "big" became "small", so it has no timing, and only the two unchanged words remain.
        assertEquals(listOf("hello", "world"), edited.words.map { it.text })
        assertEquals(900L, edited.words.last().startTimeMs)

        // A split takes its boundary from the next word's start; a cursor inside a word is refused.
        val split = CaptionCutTextEditor.replace(tracks, "a", "c1", first.text, cursor = 6)!!
        assertEquals(listOf("hello" to (0L to 500L), "big world" to (500L to 1_500L)),
            split[0].clips[0].captions.map { it.text to (it.startTimeMs to it.endTimeMs) })
        // Cursor 7 is inside "big", so no split time exists.
        assertNull(CaptionCutTextEditor.splitTimeMs(first, first.text, 7))
        // A split that also edits the text takes the second cue's sentence end from its new text.
        val closed = CaptionCutTextEditor.replace(tracks, "a", "c1", "hello big world.", cursor = 6)!!
        // The edited text ends in ".", so the second half is marked as ending a sentence.
        assertTrue(closed[0].clips[0].captions[1].endsSentence)

        // Merging with the next cue pulls it over from the other clip.
        val merged = CaptionCutTextEditor.replace(tracks, "a", "c1", first.text, mergeNext = true)!!
        val cue = merged[0].clips[0].captions.single()
        assertEquals("hello big world again", cue.text)
        // The merged cue ends at 2900, which is clip b's start (2000) plus the old end (900), now
        // measured from clip a.
        assertEquals(0L to 2_900L, cue.startTimeMs to cue.endTimeMs)
        // The word "again" is moved by the same 2000 ms, from 200 to 2200.
        assertEquals(2_200L, cue.words.last().startTimeMs)
        // The cue leaves clip b, so b has no captions left.
        assertTrue(merged[0].clips[1].captions.isEmpty())
    }

    @Test
    fun speedRetimingMovesClipsCaptionsAndTitles() {
        val first = Clip(id = "a", sourceUri = source, sourceDurationMs = 4_000L)
        val second = Clip(id = "b", sourceUri = source, sourceDurationMs = 2_000L, timelineStartMs = 5_000L,
            captions = listOf(Caption(text = "later", startTimeMs = 1_000L, endTimeMs = 1_600L)))
        val tracks = listOf(Track(type = TrackType.VIDEO, clips = listOf(first, second)))
        // The title covers the whole 7000 ms timeline, so after retiming it should cover the whole
        // shortened timeline.
        val title = captionCutTitle("Title", 7_000L)
        val note = TextOverlay(text = "note", startTimeMs = 6_000L, endTimeMs = 6_500L)

        // The speed is given in hundredths, so 200 means 2x.
        val result = CaptionCutSpeedEditor.retime(tracks, listOf(title, note), 200)!!

        val clips = result.tracks[0].clips
        // At 2x the first clip takes 2000 ms, and the 1000 ms gap before the second shrinks to 500.
        assertEquals(listOf(0L to 2_000L, 2_500L to 3_500L), clips.map { it.timelineStartMs to it.timelineEndMs })
        // Reading the speed back from the retimed clips gives the same 200.
        assertEquals(200, CaptionCutSpeedEditor.hundredths(clips))
        // The clip-local caption times are halved: 1000-1600 becomes 500-800.
        assertEquals(500L to 800L, clips[1].captions.single().let { it.startTimeMs to it.endTimeMs })
        // The title is halved to 0-3500. The note sits 1000 ms into clip b, which lands at 2500 +
        // 500 = 3000, and it ends 250 ms later.
        assertEquals(listOf(0L to 3_500L, 3_000L to 3_250L), result.overlays.map { it.startTimeMs to it.endTimeMs })
        // mapTime converts an old timeline time to the new one by the same rule used for the note.
        assertEquals(3_000L, result.mapTime(6_000L))

        val curved = listOf(tracks[0].copy(clips = listOf(first.copy(speedCurve = SpeedCurve(listOf(SpeedPoint(0f, 2f)))))))
        // A clip with a speed curve cannot take a uniform speed, so retime returns null.
        assertNull(CaptionCutSpeedEditor.retime(curved, emptyList(), 150))

        // A gap takes the speed of the clip before it, as the times in it do: at 1x the 1000 ms gap
        // after a 2x clip grows to 2000 ms, and a note in that gap stays before the next clip.
        val fast = listOf(Track(type = TrackType.VIDEO, clips = listOf(first.copy(speed = 2f), second.copy(timelineStartMs = 3_000L))))
        val slowed = CaptionCutSpeedEditor.retime(fast, listOf(TextOverlay(text = "gap", startTimeMs = 2_500L, endTimeMs = 2_900L)), 100)!!
        // At 1x the first clip takes 4000 ms and the gap doubles to 2000 ms, so clip b starts at
        // 6000.
        assertEquals(listOf(0L, 6_000L), slowed.tracks[0].clips.map { it.timelineStartMs })
        // The note starts 500 ms into the gap, which doubles to 1000 after the 4000 ms clip
        // (5000), and its 400 ms doubles to 800.
        assertEquals(5_000L to 5_800L, slowed.overlays.single().let { it.startTimeMs to it.endTimeMs })
    }

    @Test
    fun recognizedEntriesMapThroughTheTrimAndSpeedOntoTheClip() {
        // Source times 1000-5000 are kept and played at 2x, so the clip spans 2000 ms of timeline.
        val clip = Clip(sourceUri = source, sourceDurationMs = 10_000L, trimStartMs = 1_000L, trimEndMs = 5_000L, speed = 2f)
        val entries = listOf(
            CaptionEntry(500L, 1_500L, "cut at the head", endsSentence = true),
            CaptionEntry(2_000L, 3_000L, " whole ", words = listOf(CaptionWord("whole", 2_000L, 3_000L)), endsSentence = true),
            CaptionEntry(6_000L, 7_000L, "outside the trim")
        )

        // The first entry starts before the trim, the second lies inside it, and the third lies
        // past the trim end.
        val applied = captionCutApplyRecognition(listOf(clip), source, entries).single()

        assertTrue(applied.captionGenerationCompleted)
        val captions = applied.captions
        assertEquals(listOf("cut at the head", "whole"), captions.map { it.text })
        // The head entry is clipped to source 1000-1500 and then halved to 0-250; the whole entry
        // at 2000-3000 becomes (1000..2000)/2 = 500-1000.
        assertEquals(listOf(0L to 250L, 500L to 1_000L), captions.map { it.startTimeMs to it.endTimeMs })
        assertEquals(listOf(true, true), captions.map { it.endsSentence })
        // Word timings are mapped the same way as their caption.
        assertEquals(500L to 1_000L, captions[1].words.single().let { it.startTimeMs to it.endTimeMs })
        // A clip already handled is left alone.
        assertEquals(applied, captionCutApplyRecognition(listOf(applied), source, entries.take(1)).single())
    }
}
