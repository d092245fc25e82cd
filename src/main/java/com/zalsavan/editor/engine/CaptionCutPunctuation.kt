/*
 * Cleans and resegments Chinese caption text. Punctuation and separating spaces become line breaks
 * or are dropped, captions are split after separators into cleaned pieces, and pieces of one unit
 * are folded into a neighbour. Entry points are format, newRecognition and editedTracks: format
 * runs sentences, which uses split, then clean and cleanText, on each touched caption. A merge
 * loop then moves lone units, using preferPrevious and strength to pick a side. newRecognition
 * runs format twice around word splitting, and editedTracks formats only captions that changed.
 */
package com.zalsavan.editor.engine

import android.icu.text.BreakIterator
import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Track
import java.util.Locale

/**
 * Chinese subtitle punctuation cleanup.
 */
object CaptionCutPunctuation {
    /**
     * Trailing whitespace is ignored, and empty or blank text gives null from lastOrNull, so it
     * returns false.
     */
    fun endsSentence(text: String): Boolean =
        text.trimEnd().lastOrNull() in listOf('。', '.', '．', '?', '!', '？', '！')

    /**
     * Cap on the combined CaptionCutTextUnits.count of two pieces when choosing a merge side and
     * when moving part of an oversized neighbour.
     */
    private const val MAX_UNITS = 10

    /**
     * Only full stops count here; question and exclamation marks are kept by cleanText and never
     * split on.
     */
    private fun stop(c: Char) = c == '。' || c == '.' || c == '．'

    /**
     * True only for a '.' with digits on both sides, as in "3.5"; at either end of the text
     * getOrNull yields null, so the result is false.
     */
    private fun decimal(text: String, index: Int): Boolean =
        text[index] == '.' &&
            text.getOrNull(index - 1)?.isDigit() == true &&
            text.getOrNull(index + 1)?.isDigit() == true

    private fun count(text: String) = CaptionCutTextUnits.count(text, false)

    /**
     * Marks where sentences splits a caption, after a plain space, a comma or enumeration comma,
     * or a full stop that is not a decimal point.
     */
    private fun separator(text: String, index: Int): Boolean =
        (text[index].isWhitespace() && !CaptionCutTextUnits.englishSpace(text, index)) ||
        text[index] in "，,、" || (stop(text[index]) && !decimal(text, index))

    /**
     * Returns true to attach a one-unit text to previous and false to attach it to next, so a
     * missing side is never chosen. If exactly one side stays within MAX_UNITS, that side wins.
     * Otherwise each side scores 3 when the join is not a word boundary, plus 2 for a particle
     * going back or a starter going forward. Ties go to previous; for example "了" with both joins
     * on word boundaries scores 2 against 0 and attaches back.
     */
    private fun preferPrevious(text: String, previous: String?, next: String?): Boolean {
        if (previous == null) return false
        if (next == null) return true
        val beforeFits = count(previous) + count(text) <= MAX_UNITS
        val afterFits = count(next) + count(text) <= MAX_UNITS
        if (beforeFits != afterFits) return beforeFits
        val particles = setOf("的", "地", "得", "了", "着", "过", "吗", "呢", "吧", "啊", "呀", "哦", "嘛", "啦", "性", "化", "们")
        val starters = setOf("大", "小", "新", "老", "超", "不", "无", "未", "很", "最", "更", "各", "每", "第", "这", "那")
        val beforeScore = strength(previous, text) + if (text in particles) 2 else 0
        val afterScore = strength(text, next) + if (text in starters) 2 else 0
        return beforeScore >= afterScore
    }

    /**
     * Joins the two strings and asks a Chinese word iterator whether the seam is a boundary,
     * giving 3 when the seam falls inside a word and 0 otherwise.
     */
    private fun strength(left: String, right: String): Int =
        BreakIterator.getWordInstance(Locale.SIMPLIFIED_CHINESE).let {
            it.setText(left + right)
            if (it.isBoundary(left.length)) 0 else 3
        }

    /**
     * Conditions are checked in order, so a decimal point or a space between English words is kept
     * before the generic stop and whitespace rules turn them into breaks. Characters whose general
     * category is in the listed set are dropped; any other character falls through and is kept.
     */
    fun cleanText(text: String, allowSingleCharacter: Boolean = false): String {
        val cleaned = buildString {
            text.indices.forEach { index ->
                val c = text[index]
                when {
                    decimal(text, index) -> append(c)
                    CaptionCutTextUnits.englishSpace(text, index) -> append(' ')
                    CaptionCutTextUnits.englishPunctuation(text, index) -> append(c)
                    c in "，,、" || c.isWhitespace() -> append('\n')
                    stop(c) -> append('\n')
                    c in "?!？！%％‰" || c.isLetterOrDigit() || c.isWhitespace() -> append(c)
                    Character.getType(c) !in setOf(23, 20, 21, 22, 29, 30, 24) -> append(c)
                }
            }
        }
        // Runs of spaces and tabs collapse to one space and empty lines disappear; for example
        // "你好，世界。" becomes "你好\n世界\n" and then the two lines "你好" and "世界".
        val lines = cleaned.split('\n')
            .map { it.replace(Regex("[ \\t]+"), " ").trim() }
            .filter { it.isNotEmpty() }
            .toMutableList()
        var index = 0
        // Single-unit lines are merged into a neighbour until none remain or only one line is
        // left; allowSingleCharacter turns this off.
        while (!allowSingleCharacter && lines.size > 1 && index < lines.size) {
            if (count(lines[index]) != 1) { index++; continue }
            // At index 0 there is no previous line, so preferPrevious returns false and index - 1
            // is never used there.
            if (preferPrevious(lines[index], lines.getOrNull(index - 1), lines.getOrNull(index + 1))) {
                val merged = lines.removeAt(index)
                lines[index - 1] += CaptionCutTextUnits.wordSeparator(lines[index - 1], merged) + merged
                // Steps back so the grown previous line is examined again; merging forward leaves
                // index on the new combined line.
                index--
            } else {
                val merged = lines.removeAt(index)
                lines[index] = merged + CaptionCutTextUnits.wordSeparator(merged, lines[index]) + lines[index]
            }
        }
        return lines.joinToString("\n")
    }

    /**
     * Word texts are cleaned without allowSingleCharacter, and words that become blank are
     * removed.
     */
    private fun clean(caption: Caption): Caption {
        val words = buildList {
            caption.words.forEach { word ->
                val text = cleanText(word.text)
                if (text.isNotBlank()) add(word.copy(text = text))
            }
        }
        return caption.copy(
            text = cleanText(caption.text, caption.allowSingleCharacter),
            words = words,
            endsSentence = caption.endsSentence || endsSentence(caption.text)
        )
    }

    private fun sentences(caption: Caption): List<Caption> {
        val parts = mutableListOf<Caption>()
        var rest: Caption = caption
        var start = 0
        while (true) {
            // The search starts at start, so a boundary where split failed is skipped on the next
            // pass and the loop ends once no separator is left.
            val boundary = (start until rest.text.length).firstOrNull { separator(rest.text, it) }
                ?: break
            // Cuts just after the separator, so it ends the first part and is stripped when that
            // part is cleaned.
            val split = CaptionCutTextEditor.split(rest, rest.text, boundary + 1)
            if (split == null) { start = boundary + 1; continue }
            parts += clean(split.first)
            rest = split.second
            start = 0
        }
        parts += clean(rest)
        return parts.filter { it.text.isNotBlank() }
    }

    /**
     * Splits the [touched] captions into cleaned sentences and merges resulting
     * single-unit lines into a neighbour. Captions not in [touched] keep their text.
     */
    fun format(
        captions: List<Caption>,
        touched: Set<String> = captions.map { it.id }.toSet()
    ): List<Caption> {
        // Only captions produced from touched input may act as the single unit that gets merged,
        // though any neighbour without allowSingleCharacter can absorb it or give up a piece.
        val formattedIds = mutableSetOf<String>()
        val result = captions.flatMap { caption ->
            if (caption.id !in touched) { listOf(caption) } else {
                sentences(caption).also { formattedIds += it.map(Caption::id) }
            }
        }.toMutableList()

        var index = 0
        while (result.size > 1 && index < result.size) {
            val caption = result[index]
            if (caption.id !in formattedIds || caption.allowSingleCharacter ||
                count(caption.text) != 1) {
                index++
                continue
            }
            val previous = result.getOrNull(index - 1)?.takeIf { !it.allowSingleCharacter }
            val next = result.getOrNull(index + 1)?.takeIf { !it.allowSingleCharacter }
            // A lone unit whose neighbours are both absent or marked allowSingleCharacter stays as
            // it is.
            if (previous == null && next == null) {
                index++
                continue
            }
            val mergeBefore = preferPrevious(caption.text, previous?.text, next?.text)
            // The non-null assertion holds, because preferPrevious returns true only when previous
            // exists and false when previous is null.
            val target = if (mergeBefore) previous!! else next!!
            if (count(target.text) + count(caption.text) > MAX_UNITS) {
                // Too long to merge whole: move only the nearest word-boundary piece of the neighbour.
                val iterator = BreakIterator.getWordInstance(
                    Locale.SIMPLIFIED_CHINESE
                ).also { it.setText(target.text) }
                // When merging back, the tail of the neighbour moves, so the head must keep at
                // least 2 units and the tail plus the one unit must fit. The candidates are
                // reversed so the shortest tail is tried first; merging forward mirrors this for
                // the head.
                val boundaries = (1 until target.text.length).filter {
                    iterator.isBoundary(it) &&
                        if (mergeBefore) {
                            count(target.text.substring(0, it)) >= 2 &&
                                count(target.text.substring(it)) + 1 <= MAX_UNITS
                        } else {
                            count(target.text.substring(it)) >= 2 &&
                                count(target.text.substring(0, it)) + 1 <= MAX_UNITS
                        }
                }.toList().let { if (mergeBefore) it.asReversed() else it }
                val split = boundaries.firstNotNullOfOrNull {
                    CaptionCutTextEditor.split(target, target.text, it)
                }
                // If no boundary allows a split, control falls through to a whole merge even
                // though the result is over MAX_UNITS.
                if (split != null) {
                    if (mergeBefore) {
                        result[index - 1] = split.first
                        result[index] = CaptionCutTextEditor.merge(split.second, caption)
                    } else {
                        result[index] = CaptionCutTextEditor.merge(caption, split.first)
                        result[index + 1] = split.second
                    }
                    index++
                    continue
                }
            }
            val pair = if (mergeBefore) index - 1 else index
            // Both sides are cleaned again, so an untouched neighbour's text is also cleaned once
            // it absorbs a unit.
            val merged = CaptionCutTextEditor.merge(clean(result[pair]), clean(result[pair + 1]))
            result[pair] = merged
            result.removeAt(pair + 1)
            // Recording the merged id lets the combined caption be checked again as a single unit.
            formattedIds += merged.id
            if (mergeBefore) index--
        }
        return result
    }

    fun newRecognition(
        entries: List<CaptionEntry>,
        commonWords: List<String> = emptyList()
    ): List<CaptionEntry> {
        val foundation = entries.map { entry ->
            Caption(
                startTimeMs = entry.startMs,
                endTimeMs = entry.endMs,
                text = entry.text,
                words = entry.words,
                endsSentence = entry.endsSentence
            )
        }
        val protectedFoundation = CaptionCutCommonWords.protect(foundation, commonWords)
        // With the default touched set every caption is formatted; CaptionCutCommonWords.protect
        // runs before and after this pass.
        val formatted = format(protectedFoundation)
        val protectedFormatted = CaptionCutCommonWords.protect(formatted, commonWords)
        val finalLines = protectedFormatted.flatMap { caption ->
            val entry = CaptionEntry(
                startMs = caption.startTimeMs,
                endMs = caption.endTimeMs,
                text = caption.text,
                language = "zh",
                words = caption.words,
                endsSentence = caption.endsSentence
            )
            splitCaptionAtWords(
                entry = entry,
                protectedKeys = commonWords.map(CaptionCutCommonWords::key).toSet()
            )
        }.map { entry ->
            Caption(
                startTimeMs = entry.startMs,
                endTimeMs = entry.endMs,
                text = entry.text,
                words = entry.words,
                endsSentence = entry.endsSentence
            )
        }
        return format(finalLines).map { caption ->
            CaptionEntry(
                startMs = caption.startTimeMs,
                endMs = caption.endTimeMs,
                text = caption.text,
                language = "zh",
                words = caption.words,
                endsSentence = caption.endsSentence
            )
        }
    }

    /** Formats captions that differ from their state in [before]; unchanged tracks are returned as is. */
    fun editedTracks(before: List<Track>, after: List<Track>): List<Track> = after.map { track ->
        val previous = before.firstOrNull { it.id == track.id }?.clips.orEmpty()
            .flatMap { clip -> clip.captions.map { CaptionCutTextEditor.shifted(it, clip.timelineStartMs) } }
            .associateBy(Caption::id)
        val captions = track.clips.flatMap { clip ->
            clip.captions.map { CaptionCutTextEditor.shifted(it, clip.timelineStartMs) }
        }.sortedBy { it.startTimeMs }
        // A caption is touched when its id is new or its shifted value differs from the earlier
        // one; with duplicate ids, associateBy keeps the last.
        val touched = captions.filter { previous[it.id] != it }.map { it.id }.toSet()
        // Unchanged tracks keep the same instance, while changed ones have the formatted global
        // captions mapped back into their clips.
        if (touched.isEmpty()) track else track.copy(
            clips = CaptionCutTextEditor.withGlobalCaptions(track.clips, format(captions, touched))
        )
    }
}
