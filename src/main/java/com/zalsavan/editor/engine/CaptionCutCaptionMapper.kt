/*
 * Turns transcribed caption entries into timeline captions for one clip: each entry and its words
 * are cut to the clip's trim window, mapped to timeline time, and the captions sorted by start.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.ai.CaptionSource
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.Clip

/** Entries are source-relative; the resulting captions are timeline-relative. */
fun captionCutCaptions(clip: Clip, entries: List<CaptionEntry>): List<Caption> {
    return entries
        .filter { entry -> entry.source == CaptionSource.TRANSCRIBED && entry.text.isNotBlank() }
        .mapNotNull { entry ->
            val sourceStart = maxOf(entry.startMs, clip.trimStartMs)
            val sourceEnd = minOf(entry.endMs, clip.trimEndMs)
            // An entry wholly outside the trim window, e.g. 500–900 ms with trimStartMs 1000, ends
            // up empty and is dropped.
            if (sourceEnd <= sourceStart) return@mapNotNull null
            val timelineStart = clip.sourceTimeToTimelineOffsetMs(sourceStart) ?: return@mapNotNull null
            val timelineEnd = clip.sourceTimeToTimelineOffsetMs(sourceEnd) ?: return@mapNotNull null
            // A span that maps to a single timeline instant is dropped too.
            if (timelineEnd == timelineStart) return@mapNotNull null
            val words = entry.words.mapNotNull { word ->
                val wordStart = maxOf(word.startTimeMs, sourceStart)
                val wordEnd = minOf(word.endTimeMs, sourceEnd)
                if (wordEnd <= wordStart) {
                    null
                } else {
                    // An unmappable word drops only this word; the caption keeps its other words.
                    val start = clip.sourceTimeToTimelineOffsetMs(wordStart) ?: return@mapNotNull null
                    val end = clip.sourceTimeToTimelineOffsetMs(wordEnd) ?: return@mapNotNull null
                    word.copy(startTimeMs = minOf(start, end), endTimeMs = maxOf(start, end))
                }
            }
            // minOf/maxOf keep start before end whatever order the mapping yields; endsSentence
            // holds only if the trim left the entry's end intact, so an entry of 1000–3000 ms cut
            // at 2500 loses it.
            Caption(
                text = entry.text.trim(),
                startTimeMs = minOf(timelineStart, timelineEnd),
                endTimeMs = maxOf(timelineStart, timelineEnd),
                words = words,
                endsSentence = entry.endsSentence && sourceEnd == entry.endMs
            )
        }
        .sortedBy { it.startTimeMs }
}
