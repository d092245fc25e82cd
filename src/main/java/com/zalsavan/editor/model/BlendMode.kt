package com.zalsavan.editor.model

/** How a clip is composited over the tracks below it. */
enum class BlendMode {
    NORMAL,
    MULTIPLY,
    SCREEN,
    OVERLAY,
    DARKEN,
    LIGHTEN
}
