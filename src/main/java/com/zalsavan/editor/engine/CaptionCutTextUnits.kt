package com.zalsavan.editor.engine

object CaptionCutTextUnits {
    // One contiguous English word is one logical unit. The tally, cursor
    // retreat, plain-space test and boundary separator all consume these
    // ranges.
    private val english = Regex("\\p{IsLatin}[\\p{IsLatin}\\p{M}\\p{Nd}]*(?:['’_-][\\p{IsLatin}\\p{M}\\p{Nd}]+)*")

    fun englishWords(text: String): List<IntRange> =
        english.findAll(text).map { it.range }.toList()

    /**
     * Counts each English word as one unit and each other letter or digit code point as one;
     * other non-whitespace code points count only when [punctuation] is set.
     */
    fun count(text: String, punctuation: Boolean = true): Int {
        val englishByStart = englishWords(text).associateBy { it.first }
        var index = 0
        var count = 0
        while (index < text.length) {
            val word = englishByStart[index]
            if (word != null) {
                count++
                index = word.last + 1
                continue
            }
            val codePoint = text.codePointAt(index)
            if (Character.isLetterOrDigit(codePoint) ||
                (punctuation && !Character.isWhitespace(codePoint))
            ) count++
            index += Character.charCount(codePoint)
        }
        return count
    }

    /**
     * Breaking is allowed only at a word's start or right after its last character.
     */
    fun canBreak(text: String, cursor: Int): Boolean =
        englishWords(text).none { cursor > it.first && cursor <= it.last }

    /**
     * True only when the whole space or tab run lies between two English words.
     */
    fun englishSpace(text: String, index: Int): Boolean {
        if (text[index] !in " \t") return false
        var left = index
        var right = index + 1
        while (left > 0 && text[left - 1] in " \t") left--
        while (right < text.length && text[right] in " \t") right++
        val words = englishWords(text)
        return words.any { it.last + 1 == left } && words.any { it.first == right }
    }

    fun englishPunctuation(text: String, index: Int) =
        text[index] in "'’_-" && englishWords(text).any { index in it.first..it.last }

    /**
     * Two English words or two ASCII letters or digits get a space, so "abc" and "123" join as
     * "abc 123". Other text joins with nothing.
     */
    fun wordSeparator(left: String, right: String): String {
        val leftEnglish = englishWords(left).any { it.last == left.lastIndex }
        val rightEnglish = englishWords(right).any { it.first == 0 }
        if (leftEnglish && rightEnglish) return " "
        val leftAscii = left.lastOrNull()?.let { it.isLetterOrDigit() && it.code < 128 } == true
        val rightAscii = right.firstOrNull()?.let { it.isLetterOrDigit() && it.code < 128 } == true
        return if (leftAscii && rightAscii) " " else ""
    }
}
