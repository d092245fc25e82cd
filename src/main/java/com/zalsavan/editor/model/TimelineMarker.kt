package com.zalsavan.editor.model

import java.util.UUID

/** A marker at [timeMs] on the project timeline. */
data class TimelineMarker(
    val id: String = UUID.randomUUID().toString(),
    val timeMs: Long
)
