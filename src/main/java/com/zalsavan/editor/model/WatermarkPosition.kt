package com.zalsavan.editor.model

/** Corner of the frame that a watermark is placed in. */
enum class WatermarkPosition {
    BOTTOM_RIGHT
}
