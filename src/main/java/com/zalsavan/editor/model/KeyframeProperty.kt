package com.zalsavan.editor.model

/** Clip property that keyframes animate. */
enum class KeyframeProperty {
    VOLUME
}
