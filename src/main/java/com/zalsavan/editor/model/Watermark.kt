package com.zalsavan.editor.model

import android.net.Uri

/**
 * Image watermark source plus its placement, opacity and scale
 * (percent of the frame).
 */
data class Watermark(
    val sourceUri: Uri,
    val position: WatermarkPosition = WatermarkPosition.BOTTOM_RIGHT,
    val opacity: Float = 0.9f,
    val scalePercent: Int = 15,
) {
    /**
     * Checks run on every construction, copy() included; out-of-range values throw
     * IllegalArgumentException.
     */
    init {
        require(opacity in 0f..1f) { "opacity must be in [0, 1]" }
        require(scalePercent in 5..50) { "scalePercent must be in [5, 50]" }
    }
}
