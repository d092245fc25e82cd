package com.zalsavan.editor.model

/** Playback [speed] at [position], a fraction 0..1 of the clip's source span. */
data class SpeedPoint(
    val position: Float,
    val speed: Float
)
