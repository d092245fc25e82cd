/*
 * Turns multi-pointer transform gestures into position, scale and rotation callbacks for an
 * overlay. At gesture start it marks dragging with the TRANSFORM handle and calls
 * onTransformStarted. Each accepted step adds its pan, zoom and rotation to running totals and
 * reports the baseline plus those totals. At gesture end it clears dragging, sets the handle to
 * NONE and calls onTransformEnded. The baseline values are constructor snapshots.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

internal class TransformOverlayGestureHandler(
    private val onTransformStarted: () -> Unit,
    private val isDragging: MutableState<Boolean>,
    private val activeHandle: MutableState<HandleType>,
    private val onPositionChanged: (Float, Float) -> Unit,
    private val positionX: Float,
    private val positionY: Float,
    private val onScaleChanged: (Float, Float) -> Unit,
    private val scaleX: Float,
    private val scaleY: Float,
    private val onRotationChanged: (Float) -> Unit,
    private val rotation: Float,
    private val onTransformEnded: () -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // These totals are declared once per invoke and not reset in onGestureStarted, so each
        // report is relative to the constructor snapshot.
        var panX = 0f
        var panY = 0f
        var totalZoom = 1f
        var totalRotation = 0f
        detectTransformGesturesWithLifecycle(
            onGestureStarted = {
                isDragging.value = true
                activeHandle.value = HandleType.TRANSFORM
                onTransformStarted()
            },
            onGesture = { pan, zoom, gestureRotation, pointerCount ->
                if (!shouldHandleTransformGesture(pointerCount, zoom, gestureRotation, pan)) {
                    return@detectTransformGesturesWithLifecycle
                }

                // Pan in pixels becomes a delta relative to the pointer area size
                val (dx, dy) = transformOverlayPanToNormalizedDelta(
                    pan = pan,
                    canvasWidth = size.width,
                    canvasHeight = size.height
                )

                if (dx != 0f || dy != 0f) {
                    panX += dx
                    panY += dy
                    // Only the reported value is clamped, while panX keeps the raw sum: positionX
                    // 0.8 with panX 0.3 reports 1.0.
                    onPositionChanged(
                        (positionX + panX).coerceIn(-1f, 1f),
                        (positionY + panY).coerceIn(-1f, 1f)
                    )
                }

                if (abs(zoom - 1f) > 0.001f) {
                    // Zoom factors multiply: scaleX 2 with steps 1.5 then 2 gives totalZoom 3 and
                    // a scale of 6, clamped to 5.
                    totalZoom *= zoom
                    onScaleChanged(
                        (scaleX * totalZoom).coerceIn(0.1f, 5f),
                        (scaleY * totalZoom).coerceIn(0.1f, 5f)
                    )
                }

                if (abs(gestureRotation) > 0.1f) {
                    // A step of 0.1 or less in magnitude is dropped rather than accumulated.
                    totalRotation += gestureRotation
                    onRotationChanged(rotation + totalRotation)
                }
            },
            onGestureEnded = {
                isDragging.value = false
                activeHandle.value = HandleType.NONE
                onTransformEnded()
            }
        )
    }
}
