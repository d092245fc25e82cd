/*
 * Tests the text policies. BidiTextPolicy sorts text into left-to-right, right-to-left or mixed,
 * picks a base direction and alignment, and decides when a wrap is needed. CaptionCutTextUnits
 * counts caption units, where an English word is one unit, and finds where a line may break or
 * where a space belongs.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.engine.BidiTextPolicy.Direction
import com.zalsavan.editor.engine.BidiTextPolicy.PreferredAlignment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TextPoliciesTest {
    @Test
    fun bidiDirectionAndAlignment() {
        // The text has both Latin and Hebrew letters, so it is mixed.
        assertEquals(Direction.MIXED, BidiTextPolicy.classify("abc שלום"))
        // Digits carry no direction, so only the Hebrew counts.
        assertEquals(Direction.RTL, BidiTextPolicy.classify("שלום 123"))
        // With no letters at all, the result falls back to left-to-right.
        assertEquals(Direction.LTR, BidiTextPolicy.classify("123 !"))
        // Alignment follows the first strong code point, not the whole text.
        assertEquals(Direction.RTL, BidiTextPolicy.baseDirection("12 שלום abc"))
        assertEquals(PreferredAlignment.END, BidiTextPolicy.recommendAlignment("שלום abc"))
        assertEquals(PreferredAlignment.START, BidiTextPolicy.recommendAlignment("abc שלום"))
        assertTrue(BidiTextPolicy.needsBidiWrap("abc مرحبا"))
        // Digits and symbols alone never need a bidi wrap.
        assertFalse(BidiTextPolicy.needsBidiWrap("12:30 - 45%"))
    }

    @Test
    fun englishWordsAreSingleUnitsThatCannotBeBroken() {
        // "don't" and "editor" are one unit each; each Chinese character is one.
        assertEquals(4, CaptionCutTextUnits.count("don't 剪辑 editor", punctuation = false))
        // With punctuation counted, the two characters, the comma, "editor" and "!" make 5 units.
        assertEquals(5, CaptionCutTextUnits.count("剪辑，editor!", punctuation = true))
        // Index 2 is inside "hello", while index 5 is the space between the words.
        assertFalse(CaptionCutTextUnits.canBreak("hello world", 2))
        assertTrue(CaptionCutTextUnits.canBreak("hello world", 5))
        // Index 6 is a space between two English words, even with two spaces.
        assertTrue(CaptionCutTextUnits.englishSpace("hello  world", 6))
        assertFalse(CaptionCutTextUnits.englishSpace("你好 world", 2))
        assertEquals(" ", CaptionCutTextUnits.wordSeparator("abc", "123"))
        // No space is put between Chinese and English text.
        assertEquals("", CaptionCutTextUnits.wordSeparator("剪辑", "editor"))
    }
}
