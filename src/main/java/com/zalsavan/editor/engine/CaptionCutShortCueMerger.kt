/*
 * After a timeline deletion, this code re-walks the caption cues of each changed video track and
 * merges adjacent short cues, choosing what goes between their texts. afterDeletion matches tracks
 * by id against the pre-edit list and sends the changed video tracks to reflow. reflow flattens
 * clip captions into timeline time and merges neighbours when reflowSameSource allows it, then
 * writes them back through withGlobalCaptions. joinSeparator picks a space or nothing for the
 * join, using split common words, Chinese word breaks and particle lists.
 */
package com.zalsavan.editor.engine

import android.icu.text.BreakIterator
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import java.util.Locale
import kotlin.math.abs

object CaptionCutShortCueMerger {
    /**
     * Cues merge only when their combined text-unit count is below this: 3 + 3 = 6 merges, while 4
     * + 3 = 7 does not.
     */
    private const val MERGE_BELOW = 7

    /**
     * A result with removedMs of zero or less comes back as is. A track id missing from before
     * gives null, which never equals the track, so new video tracks are reflowed too.
     */
    fun afterDeletion(
        before: List<Track>, result: CaptionCutTimelineEditor.Result,
        commonWords: List<String> = emptyList(), source: String? = null
    ) = if (result.removedMs <= 0L) result else result.copy(tracks = result.tracks.map { track ->
        val old = before.associateBy { it.id }; if (track.type == TrackType.VIDEO && old[track.id] != track) reflow(track, commonWords, source) else track
    })

    fun reflow(track: Track, commonWords: List<String> = emptyList(), source: String? = null): Track {
        // Each caption is shifted by its clip's timelineStartMs, so merging works on timeline
        // times across clip boundaries. Only untranscribed speech rows are kept as blockers.
        val clips = track.clips.sortedBy { it.timelineStartMs }; val working = clips.flatMap { clip -> clip.captions.map { CaptionCutTextEditor.shifted(it, clip.timelineStartMs) } }.sortedBy { it.startTimeMs }.toMutableList(); val uncertain = captionCutSpeechRows(clips).filter { it.marker.type == SpeechMarkerType.UNTRANSCRIBED }
        var changed = false; var index = 0
        while (index < working.lastIndex) {
            val first = working[index]; val second = working[index + 1]; val joinedClipLength = CaptionCutTextUnits.count(first.text, false) + CaptionCutTextUnits.count(second.text, false)
            // Cues that overlap in time, or that carry allowSingleCharacter, are never merged.
            if (joinedClipLength != 0 && joinedClipLength < MERGE_BELOW && !first.allowSingleCharacter && !second.allowSingleCharacter && second.startTimeMs >= first.endTimeMs && reflowSameSource(clips, source, uncertain, first, second)) {
                working[index] = CaptionCutTextEditor.merge(first, second, joinSeparator(first.text, second.text, commonWords, first.endsSentence))
                working.removeAt(index + 1)
                changed = true
                // Step back so the merged cue can be checked against its predecessor again
                index = (index - 1).coerceAtLeast(0)
            } else index++
        }
        // When nothing merged, the same track instance is returned, so the inequality check in
        // afterDeletion stays meaningful.
        return if (changed) track.copy(clips = CaptionCutTextEditor.withGlobalCaptions(track.clips, working)) else track
    }

    // Two cues may merge only if they come from one contiguous run of the same source with no untranscribed gap between them
    private fun reflowSameSource(clips: List<Clip>, source: String?, uncertain: List<CaptionCutSpeechRow>, first: Caption, second: Caption): Boolean {
        val overlapping = clips.filter { it.timelineEndMs > first.startTimeMs && it.timelineStartMs < second.endTimeMs }
        // There is no merge when no clip overlaps or the first clip has no source URI. A given
        // source must match that URI.
        val uri = overlapping.firstOrNull()?.sourceUri?.toString() ?: return false; if (source != null && source != uri) return false
        // Adjacent clips may be at most 1 ms apart: an end at 5000 and a start at 5001 pass, but
        // 5002 fails. Any untranscribed row that reaches into the gap from first's end to second's
        // start blocks the merge.
        return overlapping.all { it.sourceUri?.toString() == uri } && overlapping.zipWithNext().all { (left, right) -> abs(right.timelineStartMs - left.timelineEndMs) <= 1L } && uncertain.none { it.startMs < second.startTimeMs && it.endMs > first.endTimeMs }
    }

    internal fun joinSeparator(first: String, second: String, commonWords: List<String> = emptyList(), sentenceEnded: Boolean = false): String {
        // If either side is blank after trimming, no separator is used.
        val head = first.trimEnd(); val tail = second.trimStart(); if (head.isEmpty() || tail.isEmpty()) return ""
        // A common word split across the join is glued back together
        commonWords.firstNotNullOfOrNull { raw ->
            val word = CaptionCutCommonWords.key(raw); if (word.isEmpty()) null else (1 until word.length).firstOrNull { split -> CaptionCutCommonWords.key(head).endsWith(word.take(split)) && CaptionCutCommonWords.key(tail).startsWith(word.drop(split)) }
        }?.let { return "" }
        // Any non-empty word separator is turned into a single space.
        if (CaptionCutTextUnits.wordSeparator(head, tail).isNotEmpty()) return " "
        val combined = head + tail
        // The Chinese rules run only when the head has not ended a sentence; a finished sentence
        // falls through to a space.
        if (!sentenceEnded && !CaptionCutPunctuation.endsSentence(head)) {
            val words = BreakIterator.getWordInstance(Locale.SIMPLIFIED_CHINESE).apply { setText(combined) }
            // If the join point is not a word boundary in the joined text, it lies inside a word,
            // so the two sides are glued.
            if (!words.isBoundary(head.length)) return ""
            val continuesPhrase = listOf("的", "地", "得", "把", "被", "跟", "和", "与", "及", "或", "在", "从", "到", "比", "对", "向", "为", "让", "给", "因为", "由于", "如果", "虽然", "但是", "所以", "就是", "也是", "不是", "不会", "没有", "不能", "可以", "应该", "需要", "必须", "能够", "已经", "正在", "非常", "比较", "更", "最", "很", "不", "没").any { head.endsWith(it) }
            if (continuesPhrase || listOf("的", "地", "得", "了", "着", "过", "吗", "呢", "吧", "性", "化", "们").any { tail.startsWith(it) }) return ""
            val headWord = CaptionCutCommonWords.key(head); val tailWord = CaptionCutCommonWords.key(tail)
            // A subject or topic head followed by a verb or adverb stays glued.
            if (headWord in setOf("我", "你", "他", "她", "它", "我们", "你们", "他们", "大家", "这个", "那个", "今天", "明天", "市场", "预期", "大a") && listOf("是", "有", "要", "会", "能", "不", "没", "很", "太", "好", "涨", "跌", "上涨", "下跌", "变", "觉得", "认为", "看到", "开始", "继续", "出现", "存在", "需要", "可以", "应该", "已经", "正在").any(tail::startsWith)) return ""
            // Greetings on either side get a space. So does a head ending in 了, 嘛, 呢 or 吧 when a
            // subject word follows. Everything else is glued.
            return if (headWord in setOf("你好", "您好", "谢谢", "再见", "好的", "明白", "对的") || CaptionCutCommonWords.key(head.substringAfterLast(' ')) in setOf("你好", "您好", "谢谢", "再见", "好的", "明白", "对的") || tailWord in setOf("你好", "您好", "谢谢", "再见", "好的", "明白", "对的")) " " else if (head.last() in "了嘛呢吧" && listOf("我", "你", "他", "她", "它", "我们", "你们", "他们", "大家", "这个", "那个", "今天", "明天", "市场", "预期", "大a").any(tailWord::startsWith)) " " else ""
        }
        return " "
    }
}
