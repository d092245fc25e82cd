package com.zalsavan.editor.ui.editor

/**
 * Canvas-space size and center of the draggable transform overlay.
 */
internal data class TransformOverlayGeometry(
    val width: Float,
    val height: Float,
    val centerX: Float,
    val centerY: Float,
) {
    /**
     * Derived at construction, so copy() with a new width or height recomputes these.
     */
    val halfWidth: Float = width / 2f
    val halfHeight: Float = height / 2f
}
