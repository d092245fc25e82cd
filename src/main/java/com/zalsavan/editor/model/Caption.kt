package com.zalsavan.editor.model

import java.util.UUID

/**
 * One caption cue. Times, its own and its [words]', are relative to the start of the clip that
 * holds it. [endsSentence] marks a cue that closes a sentence; [allowSingleCharacter] lets a cue
 * the user split down to one character stand instead of being merged into a neighbour.
 */
data class Caption(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val words: List<CaptionWord> = emptyList(),
    val endsSentence: Boolean = false,
    val allowSingleCharacter: Boolean = false,
    val style: CaptionStyle = CaptionStyle()
)
