/*
 * Splits a recognized caption entry into lines of at most a limit of text units, timing each line
 * from its words' timestamps. Each word is first located in the entry text to get character
 * offsets, and ICU word boundaries for the text are collected. A greedy loop then builds each line
 * from the next unused word. It keeps the end points that fit the limit and allow a break, then
 * prefers the last one that lands on an ICU boundary. It throws when timestamps are missing or
 * misaligned, or when a word cannot be split.
 */
package com.zalsavan.editor.engine

import android.icu.text.BreakIterator
import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.CaptionWord
import java.util.Locale

const val CAPTION_CUT_LINE_LIMIT = 10

fun splitCaptionAtWords(
    entry: CaptionEntry,
    limit: Int = CAPTION_CUT_LINE_LIMIT,
    protectedKeys: Set<String> = emptySet(),
): List<CaptionEntry> {
    require(limit > 0)
    // Entries within the limit come back unchanged, even when they have no word timestamps.
    if (CaptionCutTextUnits.count(entry.text) <= limit) return listOf(entry)
    check(entry.words.isNotEmpty()) {
        "豆包未返回分词时间戳，无法可靠生成 $limit 字短字幕，请重试"
    }

    // Character offsets of each recognized word within the entry text.
    var cursor = 0
    val aligned = entry.words.map { word ->
        val start = entry.text.indexOf(word.text, startIndex = cursor)
        check(start >= 0) { "豆包分词与句子不一致，无法可靠切分字幕" }
        cursor = start + word.text.length
        Aligned(word, start, cursor)
    }
    val boundaries = BreakIterator
        .getWordInstance(Locale.SIMPLIFIED_CHINESE)
        .run {
            setText(entry.text)
            buildSet {
                var boundary = this@run.first()
                while (boundary != BreakIterator.DONE) {
                    add(boundary)
                    boundary = next()
                }
            }
        }
    val result = mutableListOf<CaptionEntry>()
    var first = 0
    var startChar = 0
    while (first < aligned.size) {
        // Word indices where the current line may end without exceeding the limit.
        val boundaryChoices = buildList {
            for (last in first until aligned.size) {
                // A line ends where the next word starts, so punctuation after a word stays with
                // it; trimming drops the surrounding spaces.
                val end = aligned.getOrNull(last + 1)?.start ?: entry.text.length
                val text = entry.text.substring(startChar, end).trim()
                // Adding more words only lengthens the line, so the scan stops at the first
                // overflow.
                if (CaptionCutTextUnits.count(text) > limit) break
                add(last)
            }
        }.filter { last ->
            CaptionCutTextUnits.canBreak(
                entry.text,
                aligned.getOrNull(last + 1)?.start ?: entry.text.length,
            )
        }
        // A single word longer than the limit is allowed as its own line only if its key contains
        // a protected key.
        val isProtectedLongWord = boundaryChoices.isEmpty() && protectedKeys.any { word ->
            word.isNotEmpty() && CaptionCutCommonWords.key(aligned[first].word.text).contains(word)
        }
        check(boundaryChoices.isNotEmpty() || isProtectedLongWord) {
            "存在超过 $limit 字且没有内部时间戳的词，无法精确切分"
        }
        // Avoid leaving exactly one unit of text for the rest of the entry.
        val safeBoundaryChoices = boundaryChoices.filter { last ->
            val durationText = entry.text.substring(
                aligned.getOrNull(last + 1)?.start ?: entry.text.length,
            )
            // This avoids leaving a one-unit tail for the following lines. If every choice would
            // leave one, the unfiltered list is used.
            CaptionCutTextUnits.count(durationText, false) != 1
        }.ifEmpty { boundaryChoices }
        // Prefer ending the line on a dictionary word boundary.
        val last = if (isProtectedLongWord) {
            first
        } else {
            safeBoundaryChoices.findLast { aligned[it].end in boundaries }
                ?: safeBoundaryChoices.last()
        }
        val endChar = aligned.getOrNull(last + 1)?.start ?: entry.text.length
        result += entry.copy(
            startMs = aligned[first].word.startTimeMs,
            endMs = aligned[last].word.endTimeMs,
            text = entry.text.substring(startChar, endChar).trim(),
            words = aligned.subList(first, last + 1).map { it.word },
            endsSentence = entry.endsSentence && last == aligned.lastIndex,
        )
        first = last + 1
        // Carrying the end offset means the next line starts exactly where this one stopped.
        startChar = endChar
    }
    return result
}

/**
 * A word paired with its start offset and exclusive end offset in the entry text.
 */
private data class Aligned(
    val word: CaptionWord,
    val start: Int,
    val end: Int,
)
