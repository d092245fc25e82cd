package com.zalsavan.editor.model

/** A group of effects in the effects panel, with the name it shows. */
enum class EffectCategory(val displayName: String)
