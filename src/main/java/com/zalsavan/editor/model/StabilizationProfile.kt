package com.zalsavan.editor.model

/** A named, shareable set of stabilization settings. */
data class StabilizationProfile(
    val name: String
)
