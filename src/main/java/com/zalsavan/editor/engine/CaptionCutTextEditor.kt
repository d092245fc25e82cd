/*
 * Rewrites caption cues when their text is edited, split or merged, keeping per-word timings only
 * where a word can still be found unchanged in the new text. The private align step maps each
 * stored word to a character span in the new text by treating the shared prefix and suffix of the
 * old and new text as untouched. unambiguousWords then drops any span that is not the first
 * in-order occurrence of its word. edit, split and merge are built on these two steps. replace
 * lifts a track's cues to track time with shifted, applies one change, and passes the result to
 * withGlobalCaptions, which hands the cues back to clips in clip-local time.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import java.util.UUID

/** Maintains stored cue timings while a cue's visible text is replaced. */
object CaptionCutTextEditor {
    /** Split boundary for existing and newly typed text. */
    fun canSplit(text: String, cursor: Int): Boolean {
        // The cursor must leave at least one character on each side and must not fall between the
        // two halves of a surrogate pair, and both sides must contain non-whitespace; for "a b",
        // cursor 1 passes while cursor 0 or 3 fails.
        return cursor in 1 until text.length &&
            !(
                text[cursor].isLowSurrogate() &&
                    text[cursor - 1].isHighSurrogate()
                ) &&
            text.substring(0, cursor).isNotBlank() &&
            text.substring(cursor).isNotBlank()
    }

    /**
     * Unchanged text returns the same instance, so the stored words and the sentence flag stay as
     * they were.
     */
    fun edit(caption: Caption, text: String): Caption =
        if (text == caption.text) {
            caption
        } else {
            caption.copy(
                text = text,
                words = unambiguousWords(text, align(caption, text)),
                endsSentence = CaptionCutPunctuation.endsSentence(text)
            )
        }

    /** User-entered splits intentionally permit one-unit cues. */
    fun split(
        caption: Caption,
        text: String,
        cursor: Int,
        manual: Boolean = false
    ): Pair<Caption, Caption>? {
        // A null boundary aborts before any text is cut, so a cursor with no safe split never
        // yields a pair.
        val boundary = splitTimeMs(caption, text, cursor) ?: return null
        val spans = align(caption, text)
        val leadingText = text.substring(0, cursor).trimEnd()
        val trailingText = text.substring(cursor).trimStart()
        // Trailing spans are measured in the untrimmed text, so they move left by the characters
        // before the trimmed trailing text; for "hi  there" cut at 2, trailingStart is 4 and a
        // span at 4–9 becomes 0–5.
        val trailingStart = text.length - trailingText.length
        val leadingEndsSentence =
            CaptionCutPunctuation.endsSentence(leadingText)

        // The leading cue keeps the original id and ends at the boundary. The trailing cue gets a
        // random id, starts at the boundary, and keeps the original sentence flag only when the
        // text is unchanged.
        return caption.copy(
            text = leadingText,
            endTimeMs = boundary,
            words = unambiguousWords(
                leadingText,
                spans.filter { it.end <= cursor }
            ),
            allowSingleCharacter =
                caption.allowSingleCharacter ||
                (manual && CaptionCutTextUnits.count(leadingText, false) == 1),
            endsSentence = leadingEndsSentence
        ) to caption.copy(
            id = UUID.randomUUID().toString(),
            text = trailingText,
            startTimeMs = boundary,
            words = unambiguousWords(
                trailingText,
                spans
                    .filter { it.start >= cursor }
                    .map {
                        it.copy(
                            start = it.start - trailingStart,
                            end = it.end - trailingStart
                        )
                    }
            ),
            allowSingleCharacter =
                caption.allowSingleCharacter ||
                (manual && CaptionCutTextUnits.count(trailingText, false) == 1),
            endsSentence =
                if (text == caption.text) caption.endsSentence
                else CaptionCutPunctuation.endsSentence(trailingText)
        )
    }

    /** Returns the timing boundary for a split at the cursor, or null when none is safe. */
    fun splitTimeMs(caption: Caption, text: String, cursor: Int): Long? {
        if (!canSplit(text, cursor)) return null
        // Picks the first aligned word ending after the cursor; for "hello world" split at 5 or 6
        // this is "world".
        val nextWord = align(caption, text).firstOrNull { cursor < it.end }
            ?: return null
        // A cursor inside that word, or a word with zero or negative confidence, gives no usable
        // start time.
        if (cursor > nextWord.start || nextWord.word.confidence <= 0f) {
            return null
        }
        val intervening = text.substring(cursor, nextWord.start)
        // Only whitespace or punctuation may lie between the cursor and the word; letters there
        // have no stored timing and would be cut at a later word's time.
        if (intervening.any(Char::isLetterOrDigit)) return null
        // The boundary must lie strictly inside the cue, so neither half gets zero length; in a
        // 1000–3000 cue, a word starting at 1600 gives 1600 and one starting at 1000 gives null.
        return nextWord.word.startTimeMs
            .takeIf { it > caption.startTimeMs && it < caption.endTimeMs }
    }

    /** Joins two cues and preserves only unambiguous timings. */
    fun merge(
        first: Caption,
        second: Caption,
        separator: String? = null
    ): Caption {
        val leadingText = first.text.trimEnd()
        val trailingText = second.text.trimStart()
        val joinedSeparator =
            separator
                ?: CaptionCutTextUnits.wordSeparator(leadingText, trailingText)
        // The second cue's spans move right by the trimmed first text plus the separator; "hi" + "
        // " + "there" gives an offset of 3.
        val offset = leadingText.length + joinedSeparator.length
        val spans = align(first, leadingText) +
            align(second, trailingText).map {
                it.copy(
                    start = it.start + offset,
                    end = it.end + offset
                )
            }

        // The merged cue keeps the first cue's id and other fields, covers both time ranges, and
        // always clears allowSingleCharacter.
        return first.copy(
            text =
                "$leadingText$joinedSeparator$trailingText",
            startTimeMs = minOf(first.startTimeMs, second.startTimeMs),
            endTimeMs = maxOf(first.endTimeMs, second.endTimeMs),
            words = unambiguousWords(
                "$leadingText$joinedSeparator$trailingText",
                spans
            ),
            allowSingleCharacter = false,
            endsSentence =
                second.endsSentence ||
                CaptionCutPunctuation.endsSentence(trailingText)
        )
    }

    /**
     * Drops stored words that do not occur in order in the replacement text.
     */
    private fun unambiguousWords(
        text: String,
        spans: List<Span>
    ): List<CaptionWord> {
        var cursor = 0
        return spans.mapNotNull { span ->
            val index = text.indexOf(span.word.text, cursor)
            if (index != span.start) {
                return@mapNotNull null
            }
            cursor = span.end
            span.word
        }
    }

    /**
     * A stored word's character range in a cue's text, with end exclusive.
     */
    private data class Span(
        val start: Int,
        val end: Int,
        val word: CaptionWord
    )

    /** Preserves unchanged token timings outside one contiguous edited range. */
    private fun align(caption: Caption, text: String): List<Span> {
        val result = mutableListOf<Span>()
        var cursor = 0
        var timingCursor = caption.startTimeMs
        val prefix =
            caption.text.commonPrefixWith(text).length
        /**
         * The suffix is taken only from the text after the prefix, so the two never overlap;
         * changing "hello world" to "hello there world" gives prefix 6, suffix 5 and delta 6.
         */
        val trailing = caption.text
            .substring(prefix)
            .commonSuffixWith(text.substring(prefix))
            .length
        val delta = text.length - caption.text.length
        for (word in caption.words) {
            // Words that are empty, start before the previous accepted word ends, run backwards in
            // time, or end after the cue are skipped without moving either cursor.
            if (
                word.text.isEmpty() ||
                word.startTimeMs < timingCursor ||
                word.endTimeMs < word.startTimeMs ||
                word.endTimeMs > caption.endTimeMs
            ) {
                continue
            }
            // Words are searched in the old text in order, so repeated words map to successive
            // occurrences.
            val start = caption.text.indexOf(word.text, cursor)
            if (start < 0) continue
            val end = start + word.text.length
            // In the example above, "hello" at 0–5 lies in the prefix and stays at 0, and "world"
            // at 6 starts in the unchanged suffix and moves to 12. Any word that overlaps the
            // edited range is dropped.
            val aligned = when {
                end <= prefix -> start
                start >= caption.text.length - trailing ->
                    start + delta
                else -> null
            }
            if (aligned != null) {
                result += Span(
                    aligned,
                    aligned + word.text.length,
                    word
                )
            }
            // Both cursors still advance past a dropped word, so later words are searched for
            // after it.
            cursor = end
            timingCursor = word.endTimeMs
        }
        return result
    }

    /**
     * Moves a cue and all its words by delta milliseconds; replace uses this to reach track time,
     * and withGlobalCaptions uses the negated offset to return to clip time.
     */
    fun shifted(caption: Caption, delta: Long): Caption = caption.copy(
        startTimeMs = caption.startTimeMs + delta,
        endTimeMs = caption.endTimeMs + delta,
        words = caption.words.map {
            it.copy(
                startTimeMs = it.startTimeMs + delta,
                endTimeMs = it.endTimeMs + delta
            )
        }
    )

    /**
     * Removes timed words lying inside the given ranges from both the text
     * and the stored word list.
     */
    fun removeTimedWords(
        caption: Caption,
        ranges: List<Pair<Long, Long>>
    ): Caption {
        // Aligning against the unchanged text keeps each located word at its own position. A word
        // is removed only if its confidence is positive and its whole interval fits inside one
        // range, with bounds inclusive.
        val removed = align(caption, caption.text).filter { span ->
            span.word.confidence > 0f &&
                ranges.any { (start, end) ->
                    span.word.startTimeMs >= start &&
                        span.word.endTimeMs <= end
                }
        }
        if (removed.isEmpty()) return caption
        val text = buildString {
            append(caption.text)
            // Deleting from the highest start downward keeps the offsets of the spans not yet
            // deleted valid.
            removed.sortedByDescending(Span::start).forEach {
                delete(it.start, it.end)
            }
        }.trim()
        return caption.copy(
            text = text,
            words = caption.words.filter { word ->
                removed.none { it.word == word }
            }
        )
    }

    /** Stores each global cue on the last clip covering its start time. */
    fun withGlobalCaptions(
        clips: List<Clip>,
        captions: List<Caption>
    ): List<Clip> {
        val sorted = clips.sortedBy { it.timelineStartMs }
        val grouped = linkedMapOf<String?, MutableList<Caption>>()
        captions.forEach { caption ->
            val owner = sorted.lastOrNull {
                caption.startTimeMs >= it.timelineStartMs &&
                    caption.startTimeMs < it.timelineEndMs
            }
                ?: sorted.lastOrNull {
                    it.timelineStartMs <= caption.startTimeMs
                }
                ?: sorted.firstOrNull()
            grouped.getOrPut(owner?.id) { mutableListOf() }.add(caption)
        }
        // Clips stay in their input order, and each one receives its cues sorted by start and
        // shifted into clip-local time.
        return clips.map { clip ->
            clip.copy(
                captions = grouped[clip.id].orEmpty()
                    .sortedBy { it.startTimeMs }
                    .map { shifted(it, -clip.timelineStartMs) }
            )
        }
    }

    /**
     * Edits, splits or merges a cue on the track's global timeline and
     * redistributes the cues to the track's clips.
     */
    fun replace(
        tracks: List<Track>,
        clipId: String,
        captionId: String,
        text: String,
        cursor: Int? = null,
        mergeNext: Boolean = false
    ): List<Track>? {
        val track = tracks.firstOrNull { candidate ->
            candidate.clips.any { it.id == clipId }
        } ?: return null
        // This call to first cannot throw, because the track was chosen for containing this clip.
        val clip = track.clips.first { it.id == clipId }
        val original = clip.captions.firstOrNull { it.id == captionId }
            ?: return null
        // All of the track's cues are lifted to track time and sorted, so the next cue may come
        // from a different clip.
        val global = track.clips
            .flatMap { owner ->
                owner.captions.map { shifted(it, owner.timelineStartMs) }
            }
            .sortedBy { it.startTimeMs }
        val index = global.indexOfFirst { it.id == captionId }
        if (index < 0) return null
        val edited = shifted(original, clip.timelineStartMs)
        val replacement =
            when {
                // A cursor requests a manual split, which may leave single-unit cues; a cursor
                // with no safe split returns null.
                cursor != null -> {
                    val (left, right) =
                        split(edited, text, cursor, manual = true)
                            ?: return null
                    listOf(left, right)
                }
                // The text is edited first and then joined with the next cue in track order; when
                // the cue is last, the result is null.
                mergeNext -> {
                    val next = global.getOrNull(index + 1) ?: return null
                    listOf(merge(edit(edited, text), next))
                }
                else -> listOf(edit(edited, text))
            }
        // A merge consumes the next cue as well, so two entries are replaced.
        val captions =
            global.take(index) +
                replacement +
                global.drop(index + if (mergeNext) 2 else 1)
        val changed = track.copy(
            clips = withGlobalCaptions(track.clips, captions)
        )
        // Only the track with the matching id is replaced; the others are returned as given.
        return tracks.map { if (it.id == track.id) changed else it }
    }
}
