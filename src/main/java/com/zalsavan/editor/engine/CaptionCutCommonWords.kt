/*
 * Keeps a list of common words from being broken apart, either across two caption cues or across
 * the timed words inside one cue. protect first joins neighbouring captions when a term straddles
 * their join, then, inside each caption, fuses the timed words that spell a term and rewrites each
 * occurrence to the term's own spelling. protectExisting runs protect, works out which surviving
 * captions absorbed neighbours, and re-splits those longer than 10 text units through
 * splitCaptionAtWords and avoidOrphanCue. All matching goes through key, so case, spaces and
 * punctuation never prevent a match.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import java.util.UUID

internal object CaptionCutCommonWords {
    // Merges neighbouring captions whose boundary splits a common word, then keeps those words intact inside each caption.
    fun protect(source: List<Caption>, commonWords: List<String>): List<Caption> {
        // Terms are sorted longest first so that, in canonicalize and protectWords, a longer term
        // claims its characters before any shorter term contained in it; distinctBy keeps the
        // first spelling among variants with the same key.
        val terms = commonWords
            .filter(::valid)
            .distinctBy(::key)
            .sortedByDescending { it.length }
        // With no usable terms the source list is returned unchanged, with no canonicalization at
        // all.
        if (terms.isEmpty() || source.isEmpty()) return source

        val captions = source.toMutableList()
        var index = 0
        while (index < captions.lastIndex) {
            val left = captions[index]
            val right = captions[index + 1]
            val leftKey = key(left.text)
            val rightKey = key(right.text)
            // The gap is start minus end, so overlapping captions give a negative gap and still
            // qualify; captions flagged allowSingleCharacter are never joined.
            val crossesBoundary = !left.allowSingleCharacter && !right.allowSingleCharacter &&
                right.startTimeMs - left.endTimeMs <= 1_500L &&
                terms.any { term ->
                    val stream = leftKey + rightKey
                    val text = key(term)
                    var match = stream.indexOf(text)
                    var found = false
                    while (match >= 0) {
                        val end = match + text.length
                        // A match counts only if it begins in the left key and ends in the right
                        // one: left "abc" and right "def" with term "cd" give stream "abcdef", a
                        // match at 2 and an end at 4, and 2 < 3 < 4.
                        if (match < leftKey.length && end > leftKey.length) {
                            found = true
                            break
                        }
                        match = stream.indexOf(text, startIndex = match + 1)
                    }
                    found
                }
            if (crossesBoundary) {
                // The merged caption keeps the left caption's id and other fields, and the texts
                // are joined with no space between them; protectExisting relies on the left id
                // surviving.
                captions[index] = left.copy(
                    text = left.text.trimEnd() + right.text.trimStart(),
                    endTimeMs = maxOf(left.endTimeMs, right.endTimeMs),
                    words = left.words + right.words,
                    endsSentence = right.endsSentence,
                )
                captions.removeAt(index + 1)
                // Stepping back rechecks the grown caption against its previous neighbour, because
                // its longer text can now complete a term across that earlier join.
                index = maxOf(0, index - 1)
            } else {
                index += 1
            }
        }
        return captions.map { it.protectWords(terms) }
    }

    // Like protect, but captions that grew by absorbing others are split again when they became too long.
    fun protectExisting(source: List<Caption>, commonWords: List<String>): List<Caption> {
        // These keys are passed to the splitter as protected, so a re-split does not cut a term
        // apart again.
        val grownKeys = commonWords.filter(::valid).map(::key).toSet()
        val grown = protect(source, commonWords)
        val grownIds = grown.mapTo(mutableSetOf(), Caption::id)
        // Merges always fold a caption into the surviving caption before it, so an id missing from
        // the result belongs to the most recent surviving caption; that caption is recorded as a
        // merge head.
        val mergedHeads = buildSet {
            var previousKept: String? = null
            for (caption in source) {
                if (caption.id in grownIds) {
                    previousKept = caption.id
                } else if (previousKept != null) {
                    add(previousKept)
                }
            }
        }
        return buildList {
            for (caption in grown) {
                // Only captions that absorbed others and now count more than 10 units are
                // re-split; all other captions pass through as they are.
                val split = if (
                    caption.id !in mergedHeads ||
                    CaptionCutTextUnits.count(caption.text) <= 10
                ) {
                    null
                } else {
                    // If the split throws, getOrNull yields null and the caption is kept whole.
                    runCatching {
                        splitCaptionAtWords(
                            CaptionEntry(
                                startMs = caption.startTimeMs,
                                endMs = caption.endTimeMs,
                                text = caption.text,
                                language = "zh",
                                words = caption.words,
                                endsSentence = caption.endsSentence,
                            ),
                            protectedKeys = grownKeys,
                        )
                    }.getOrNull()?.let(::avoidOrphanCue)
                }
                if (split == null) {
                    add(caption)
                } else {
                    // The first piece keeps the caption's id and start and the last piece keeps
                    // its end, so the outer bounds stay the same; the pieces in between get fresh
                    // random ids and the piece timings.
                    split.forEachIndexed { pieceIndex, piece ->
                        add(
                            caption.copy(
                                id = if (pieceIndex == 0) caption.id else UUID.randomUUID().toString(),
                                text = piece.text,
                                startTimeMs = if (pieceIndex == 0) caption.startTimeMs else piece.startMs,
                                endTimeMs = if (pieceIndex == split.lastIndex) {
                                    caption.endTimeMs
                                } else {
                                    piece.endMs
                                },
                                words = piece.words,
                                endsSentence = piece.endsSentence,
                            ),
                        )
                    }
                }
            }
        }
    }

    // Folds single-unit pieces into a neighbour, borrowing the previous piece's last word when that keeps both readable.
    private fun avoidOrphanCue(
        pieces: List<CaptionEntry>,
    ): List<CaptionEntry> {
        val normalized = pieces.toMutableList()
        var index = 0
        // The loop stops once a single piece is left, so a lone short piece is never merged away.
        while (normalized.size > 1 && index < normalized.size) {
            if (CaptionCutTextUnits.count(normalized[index].text, false) != 1) {
                index += 1
            } else if (index == 0) {
                normalized[0] = normalized[0].copy(
                    endMs = normalized[1].endMs,
                    text = normalized[0].text + normalized[1].text,
                    words = normalized[0].words + normalized[1].words,
                    endsSentence = normalized[1].endsSentence,
                )
                normalized.removeAt(1)
            } else {
                val previous = normalized[index - 1]
                val orphan = normalized[index]
                val movedWord = previous.words.lastOrNull()
                val remainingText = movedWord?.let { word ->
                    val text = if (previous.text.endsWith(word.text)) word.text else null
                    text?.let { previous.text.dropLast(it.length).trimEnd() }
                }
                // The last word is borrowed only when previous has at least two words, its text
                // ends with that word, the rest still counts at least 2 units, and the word plus
                // the orphan count at most 10 units.
                if (
                    movedWord != null && previous.words.size > 1 && remainingText != null &&
                    CaptionCutTextUnits.count(remainingText, false) >= 2 &&
                    CaptionCutTextUnits.count(movedWord.text + orphan.text) <= 10
                ) {
                    // Previous now ends where its second-to-last word ends, and it can no longer
                    // end a sentence because the orphan follows it.
                    normalized[index - 1] = previous.copy(
                        endMs = previous.words[previous.words.lastIndex - 1].endTimeMs,
                        text = remainingText,
                        words = previous.words.dropLast(1),
                        endsSentence = false,
                    )
                    normalized[index] = orphan.copy(
                        startMs = movedWord.startTimeMs,
                        text = movedWord.text + orphan.text,
                        words = listOf(movedWord) + orphan.words,
                    )
                    index += 1
                } else {
                    // Otherwise the orphan is appended to previous, and index moves back so that
                    // the grown piece is checked again.
                    normalized[index - 1] = previous.copy(
                        endMs = orphan.endMs,
                        text = previous.text + orphan.text,
                        words = previous.words + orphan.words,
                        endsSentence = orphan.endsSentence,
                    )
                    normalized.removeAt(index)
                    index = maxOf(0, index - 1)
                }
            }
        }
        return normalized
    }

    /**
     * Terms containing spaces or punctuation, or outside 2 to 32 characters, are rejected, so
     * every key used later is non-empty.
     */
    fun valid(text: String): Boolean =
        text.length in 2..32 && text.all { it.isLetterOrDigit() }

    /**
     * For example, "Ab-Cd" and "abcd" both give the key "abcd".
     */
    fun key(text: String): String =
        text.filter(Char::isLetterOrDigit).lowercase()

    // Rewrites every occurrence of a term (matched on letters and digits only) to the term's own spelling.
    private fun canonicalize(text: String, terms: List<String>): String {
        val normalized = StringBuilder()
        val sourceIndexes = mutableListOf<Int>()
        // sourceIndexes maps each lowercased character back to its position in text; repeat covers
        // characters whose lowercase form is longer than one character.
        text.forEachIndexed { index, character ->
            if (character.isLetterOrDigit()) {
                val lowercase = character.lowercase()
                normalized.append(lowercase)
                repeat(lowercase.length) { sourceIndexes += index }
            }
        }
        val replacements = mutableListOf<Triple<Int, Int, String>>()
        // occupied marks normalized characters already claimed by an earlier, and thus longer,
        // term, so overlapping matches never produce clashing replacements.
        val occupied = BooleanArray(sourceIndexes.size)
        for (term in terms) {
            val key = key(term)
            var match = normalized.indexOf(key)
            while (match >= 0) {
                val end = match + key.length
                if ((match until end).all { !occupied[it] }) {
                    val sourceStart = sourceIndexes[match]
                    // The source range runs from the first to the last matched letter and includes
                    // any punctuation between them, so "ab-cd" with the term "AbCd" becomes
                    // "AbCd".
                    val sourceEndExclusive = sourceIndexes[end - 1] + 1
                    if (text.substring(sourceStart, sourceEndExclusive) != term) {
                        replacements += Triple(sourceStart, sourceEndExclusive, term)
                    }
                    for (index in match until end) occupied[index] = true
                }
                match = normalized.indexOf(key, match + 1)
            }
        }
        // Replacing from the highest start downwards keeps the offsets of the ranges still to be
        // replaced valid.
        return replacements
            .sortedByDescending { it.first }
            .fold(text) { current, (start, endExclusive, replacement) ->
                current.replaceRange(start, endExclusive, replacement)
            }
    }

    // Joins timed words that together spell a term into one word, so the term is never split.
    private fun Caption.protectWords(terms: List<String>): Caption {
        // With fewer than two words there is no boundary to merge, so only the spellings are
        // rewritten.
        if (words.size < 2) {
            return copy(
                text = canonicalize(text, terms),
                words = words.map { word -> word.copy(text = canonicalize(word.text, terms)) },
            )
        }
        var searchFrom = 0
        val spans = words.map { word ->
            val start = text.indexOf(word.text, startIndex = searchFrom)
            // Words are located in order, each search starting after the previous word; if any
            // word is not found, the caption is returned unchanged and no spellings are rewritten.
            if (start < 0) return@protectWords this
            searchFrom = start + word.text.length
            LocatedWord(word, start, searchFrom)
        }
        val wordStream = spans.joinToString(separator = "") { key(it.word.text) }
        // Maps each character of wordStream to the index of the word it came from. With words
        // "Nova" and "Cut" and the term "ZalsaVan", units is [0,0,0,0,1,1,1]. The match spans words
        // 0 to 1, so edge 0 is marked.
        val units = spans.flatMapIndexed { index, span ->
            List(key(span.word.text).length) { index }
        }
        // Slot i means that words i and i + 1 must be fused.
        val requiredMerges = BooleanArray(spans.size - 1)
        for (term in terms) {
            val termKey = key(term)
            var match = wordStream.indexOf(termKey)
            while (match >= 0) {
                val first = units[match]
                val last = units[match + termKey.length - 1]
                for (edge in first until last) requiredMerges[edge] = true
                match = wordStream.indexOf(termKey, startIndex = match + 1)
            }
        }
        if (requiredMerges.none { it }) {
            return copy(
                text = canonicalize(text, terms),
                words = words.map { word -> word.copy(text = canonicalize(word.text, terms)) },
            )
        }
        var mergedText = text
        val mergedWords = words.toMutableList()
        var edge = requiredMerges.lastIndex
        // Runs of marked edges are merged from the right, so text offsets and word indexes to the
        // left stay valid; with edges [true, true, false, true], words 3 and 4 are fused first,
        // then words 0 to 2.
        while (edge >= 0) {
            if (!requiredMerges[edge]) {
                edge -= 1
                continue
            }
            val end = edge + 1
            var start = edge
            while (start > 0 && requiredMerges[start - 1]) start -= 1
            // Word texts are joined without the gaps between them, and the text replacement spans
            // from the first word's start to the last word's end, so the separators inside the run
            // are removed.
            val originalRun = spans.subList(start, end + 1).joinToString(separator = "") { it.word.text }
            val canonicalRun = terms.fold(originalRun) { current, term ->
                current.replace(term, term, ignoreCase = true)
            }
            mergedText = mergedText.replaceRange(spans[start].start, spans[end].end, canonicalRun)
            val merged = CaptionWord(
                text = canonicalRun,
                startTimeMs = mergedWords[start].startTimeMs,
                endTimeMs = mergedWords[end].endTimeMs,
                confidence = mergedWords.subList(start, end + 1).minOf { it.confidence },
            )
            for (remove in end downTo start) mergedWords.removeAt(remove)
            mergedWords.add(start, merged)
            edge = start - 1
        }
        return copy(
            text = canonicalize(mergedText, terms),
            words = mergedWords.map { word -> word.copy(text = canonicalize(word.text, terms)) },
        )
    }

    /**
     * start and end are offsets in the caption text, end exclusive.
     */
    private data class LocatedWord(val word: CaptionWord, val start: Int, val end: Int)
}
