package com.zalsavan.editor.model

import java.util.UUID

/**
 * Text drawn over the video from [startTimeMs] to [endTimeMs] (timeline time, end exclusive).
 * Positions are fractions of the frame (0.5, 0.5 is the centre); [textColor] is packed ARGB.
 * [templateId] names the preset an overlay was made from, such as the CaptionCut gold title.
 */
data class TextOverlay(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val fontFamily: String = "sans-serif",
    val textColor: Long = 0xFFFFFFFF,
    val strokeWidth: Float = 0f,
    val positionX: Float = 0.5f,
    val positionY: Float = 0.5f,
    val startTimeMs: Long = 0L,
    val endTimeMs: Long = 3_000L,
    val animationIn: TextAnimation = TextAnimation.NONE,
    val animationOut: TextAnimation = TextAnimation.NONE,
    val templateId: String? = null
)
