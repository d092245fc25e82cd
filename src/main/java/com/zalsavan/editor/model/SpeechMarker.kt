package com.zalsavan.editor.model

import java.util.UUID

/**
 * A stretch of a clip's source audio, in source milliseconds (not timeline time). [text] holds the
 * filler syllables for FILLER markers and is empty otherwise.
 */
data class SpeechMarker(
    val id: String = UUID.randomUUID().toString(),
    val type: SpeechMarkerType,
    val startSourceMs: Long,
    val endSourceMs: Long,
    val text: String = ""
)
