/*
 * Classifies strings by their Unicode bidirectional categories to pick a text direction and a
 * start or end alignment. Each public check walks the string one code point at a time through
 * strongDirection, which reduces the Java directionality to LTR, RTL, or MIXED for a weak or
 * neutral character. baseDirection stops at the first strong character, classify looks for both
 * kinds, and needsBidiWrap looks only for right-to-left.
 */
package com.zalsavan.editor.engine

/**
 * Pure Unicode policy for right-to-left, left-to-right and mixed text. It
 * chooses deterministic direction and alignment defaults and identifies
 * text that contains right-to-left code points.
 */
object BidiTextPolicy {
    enum class Direction { LTR, RTL, MIXED }
    enum class PreferredAlignment { START, END }

    /**
     * Direction of the first strong directional code point; LTR when the
     * text has none.
     */
    fun baseDirection(text: String): Direction {
        var index = 0
        while (index < text.length) {
            // Pairing codePointAt with charCount steps over a surrogate pair as one code point, so
            // supplementary characters get their real directionality.
            val codepoint = Character.codePointAt(text, index)
            when (val direction = strongDirection(codepoint)) {
                Direction.LTR, Direction.RTL -> return direction
                Direction.MIXED -> index += Character.charCount(codepoint)
            }
        }
        return Direction.LTR
    }

    /**
     * Unlike baseDirection, this reads the whole string and stops once both strong kinds appear:
     * "abc" followed by Arabic gives MIXED, where baseDirection gives LTR.
     */
    fun classify(text: String): Direction {
        if (text.isEmpty()) return Direction.LTR
        var hasLtr = false
        var hasRtl = false
        var index = 0
        while (index < text.length) {
            val codepoint = Character.codePointAt(text, index)
            when (strongDirection(codepoint)) {
                Direction.LTR -> hasLtr = true
                Direction.RTL -> hasRtl = true
                else -> Unit
            }
            if (hasLtr && hasRtl) return Direction.MIXED
            index += Character.charCount(codepoint)
        }
        return when {
            hasRtl && !hasLtr -> Direction.RTL
            hasLtr && !hasRtl -> Direction.LTR
            hasLtr && hasRtl -> Direction.MIXED
            else -> Direction.LTR
        }
    }

    fun recommendAlignment(direction: Direction): PreferredAlignment = when (direction) {
        Direction.RTL -> PreferredAlignment.END
        Direction.LTR, Direction.MIXED -> PreferredAlignment.START
    }

    fun recommendAlignment(text: String): PreferredAlignment = recommendAlignment(baseDirection(text))

    /**
     * True when any right-to-left letter appears anywhere, even after a left-to-right start;
     * digits, spaces and punctuation alone give false.
     */
    fun needsBidiWrap(text: String): Boolean {
        if (text.isEmpty()) return false
        var index = 0
        while (index < text.length) {
            val codepoint = Character.codePointAt(text, index)
            if (strongDirection(codepoint) == Direction.RTL) return true
            index += Character.charCount(codepoint)
        }
        return false
    }

    /** Neutral and weak code points map to MIXED. */
    private fun strongDirection(codepoint: Int): Direction = when (Character.getDirectionality(codepoint)) {
        Character.DIRECTIONALITY_LEFT_TO_RIGHT -> Direction.LTR
        Character.DIRECTIONALITY_RIGHT_TO_LEFT,
        Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> Direction.RTL
        else -> Direction.MIXED
    }
}
