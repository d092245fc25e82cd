package com.zalsavan.editor.model

/** A video effect, with the name the effects panel shows. */
enum class EffectType(val displayName: String) {
    BG_REMOVAL("Background removal")
}
