package com.zalsavan.editor.model

import java.util.UUID

/**
 * A mask limiting where a clip is visible: a [type] shape centred at [centerX], [centerY] of
 * [width] by [height] (fractions of the frame), turned by [rotation] degrees, its edge softened by
 * [feather]; [isInverted] shows the clip outside the shape instead.
 */
data class Mask(
    val id: String = UUID.randomUUID().toString(),
    val type: MaskType,
    val centerX: Float = 0.5f,
    val centerY: Float = 0.5f,
    val width: Float = 0.5f,
    val height: Float = 0.5f,
    val rotation: Float = 0f,
    val feather: Float = 0f,
    val isInverted: Boolean = false
)
