package com.zalsavan.editor.model

/** Shape of a clip mask. */
enum class MaskType {
    RECTANGLE,
    ELLIPSE
}
