package com.zalsavan.editor.model

/**
 * How a caption is drawn. [fontSize] and [outlineWidth] are in pixels of a 1080-pixel-tall frame
 * and scale with the output; [positionX]/[positionY] place the text centre as fractions of the
 * frame. Colours are packed ARGB.
 */
data class CaptionStyle(
    val fontSize: Float = 48f,
    val positionX: Float = 0.5f,
    val positionY: Float = 0.9f,
    val color: Long = 0xFFFFFFFF,
    val outline: Boolean = true,
    val outlineColor: Long = 0xFF000000,
    val outlineWidth: Float = 2f,
    val shadow: Boolean = false
)
