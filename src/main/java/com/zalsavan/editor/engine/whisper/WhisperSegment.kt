/*
 * Holds one transcribed text span with start and end in milliseconds.
 */
package com.zalsavan.editor.engine.whisper

data class WhisperSegment(
    val startMs: Long,
    val endMs: Long,
    val text: String
)
