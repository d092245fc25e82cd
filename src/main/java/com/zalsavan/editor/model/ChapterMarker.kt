package com.zalsavan.editor.model

/**
 * A chapter marker at [timeMs] within a project timeline.
 */
data class ChapterMarker(
    val timeMs: Long,
    val title: String
)
