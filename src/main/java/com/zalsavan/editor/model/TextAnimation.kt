package com.zalsavan.editor.model

/** Entry or exit animation of a text overlay. */
enum class TextAnimation {
    NONE
}
