/*
 * Holds one caption word with its start and end times; confidence defaults to 1 when omitted.
 */
package com.zalsavan.editor.model

data class CaptionWord(
    val text: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val confidence: Float = 1f
)
