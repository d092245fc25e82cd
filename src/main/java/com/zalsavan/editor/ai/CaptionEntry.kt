package com.zalsavan.editor.ai

import com.zalsavan.editor.model.CaptionWord

/**
 * A recognized stretch of speech, timed in the source file's milliseconds, with its word timings
 * when the recognizer gave them.
 */
data class CaptionEntry(
    val startMs: Long,
    val endMs: Long,
    val text: String,
    val language: String = "",
    val words: List<CaptionWord> = emptyList(),
    val endsSentence: Boolean = false,
    val source: CaptionSource = CaptionSource.TRANSCRIBED
)
