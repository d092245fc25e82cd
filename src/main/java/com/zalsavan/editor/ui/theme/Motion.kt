package com.zalsavan.editor.ui.theme

import androidx.compose.animation.core.CubicBezierEasing

/**
 * Easing curves: standard for moves within the screen, decelerate for things entering, accelerate
 * for things leaving.
 */
object Motion {
    val StandardEasing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
    val DecelerateEasing = CubicBezierEasing(0.05f, 0.7f, 0.1f, 1f)
    val AccelerateEasing = CubicBezierEasing(0.3f, 0f, 0.8f, 0.15f)
}
