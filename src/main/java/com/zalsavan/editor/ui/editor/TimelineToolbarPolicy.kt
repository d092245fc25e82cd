/*
 * Clamps timeline zoom to the range 0.01 to 10 and steps it by 0.75× or 1.33×, clamping both the
 * input and the result.
 */
package com.zalsavan.editor.ui.editor

internal object TimelineToolbarPolicy {

    fun clampZoom(zoomLevel: Float): Float {
        // NaN or infinite input falls to the minimum zoom.
        val sanitized = if (zoomLevel.isFinite()) zoomLevel else 0.01f
        return sanitized.coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    fun zoomOut(zoomLevel: Float): Float =
        clampZoom(clampZoom(zoomLevel) * ZOOM_OUT_FACTOR)

    /**
     * For example, 9 becomes 11.97, which clamps to 10.
     */
    fun zoomIn(zoomLevel: Float): Float =
        clampZoom(clampZoom(zoomLevel) * ZOOM_IN_FACTOR)

    private const val MIN_ZOOM = 0.01f
    private const val MAX_ZOOM = 10f
    private const val ZOOM_OUT_FACTOR = 0.75f
    private const val ZOOM_IN_FACTOR = 1.33f
}
