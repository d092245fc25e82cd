package com.zalsavan.editor.engine

import org.junit.Assert.assertEquals
import org.junit.Test

class SimplifiedChineseConverterTest {
    @Test
    fun longestPhraseWinsOverItsCharactersAndTheFirstSimplifiedFormIsTaken() {
        // OpenCC lines as the dictionaries hold them: phrases end in CRLF, alternatives follow a space.
        val converter = SimplifiedChineseConverter(sequenceOf("乾\t干 乾", "後\t后", "乾隆\t乾隆\r"))
        assertEquals("乾隆以后干杯 ok", converter.convert("乾隆以後乾杯 ok"))
    }
}
