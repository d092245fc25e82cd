package com.zalsavan.editor.model

/**
 * Represents a single word with its start/end time and confidence.
 */
data class WordTimestamp(
    val text: String,
    val startMs: Long,
    val endMs: Long,
    val confidence: Float = 1f
)
