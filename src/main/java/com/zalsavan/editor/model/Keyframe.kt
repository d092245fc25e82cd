package com.zalsavan.editor.model

/**
 * Value of [property] at [timeOffsetMs], measured in timeline time from the clip's start.
 */
data class Keyframe(
    val property: KeyframeProperty,
    val timeOffsetMs: Long,
    val value: Float
)
