package com.zalsavan.editor.model

/** Timing curve of a transition. */
enum class TransitionEasing {
    EASE_IN_OUT
}
