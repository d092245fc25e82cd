package com.zalsavan.editor.model

/** Colour information read from a clip's source file, and when it was read. */
data class SourceColorMetadata(
    val capturedAtMillis: Long = 0L
)
