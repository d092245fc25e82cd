/*
 * Turns drag gestures on the transform overlay into position, scale, rotation and anchor updates.
 * At drag start it saves the current scale and rotation into the shared mutable states, gets the
 * box geometry from transformOverlayGeometry, and hit-tests the touch point to choose a handle,
 * which it stores in activeHandle. Each later drag event reads activeHandle and reports a new
 * value through the matching callback. Every value is measured from the drag's start point, not
 * built up from per-event deltas. Drag end and drag cancel both clear the dragging flag and the
 * handle before calling onTransformEnded.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.atan2

private class TransformOverlayPointerHandler(
    private val onTransformStarted: () -> Unit,
    private val scaleX: Float,
    private val scaleY: Float,
    private val rotation: Float,
    private val positionX: Float,
    private val positionY: Float,
    private val previewWidth: Float,
    private val previewHeight: Float,
    private val isDragging: MutableState<Boolean>,
    private val dragStartOffset: MutableState<Offset>,
    private val startScaleX: MutableFloatState,
    private val startScaleY: MutableFloatState,
    private val startRotation: MutableFloatState,
    private val dragStartCenter: MutableState<Offset>,
    private val activeHandle: MutableState<HandleType>,
    private val onTransformEnded: () -> Unit,
    private val onPositionChanged: (Float, Float) -> Unit,
    private val onScaleChanged: (Float, Float) -> Unit,
    private val onRotationChanged: (Float) -> Unit,
    private val onAnchorChanged: (Float, Float) -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { offset ->
                onTransformStarted()
                isDragging.value = true
                dragStartOffset.value = offset
                startScaleX.floatValue = scaleX
                startScaleY.floatValue = scaleY
                startRotation.floatValue = rotation
                val geo = transformOverlayGeometry(
                    positionX = positionX,
                    positionY = positionY,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    viewWidth = size.width,
                    viewHeight = size.height,
                    previewWidth = previewWidth,
                    previewHeight = previewHeight
                )
                val hw = geo.halfWidth
                val hh = geo.halfHeight
                val cx = geo.centerX
                val cy = geo.centerY
                dragStartCenter.value = Offset(cx, cy)

                // Detect which handle
                val corners = listOf(
                    Offset(cx - hw, cy - hh), // TL
                    Offset(cx + hw, cy - hh), // TR
                    Offset(cx + hw, cy + hh), // BR
                    Offset(cx - hw, cy + hh)  // BL
                )
                val rotHandle = Offset(cx, cy - hh - 40f)
                val hitRadius = 30f

                val type = when {
                    // The when tests run in order and the first match wins. Corners beat the
                    // rotation handle, which beats the center anchor, which beats the box body. A
                    // touch within 30 px of two targets gets the earlier one. The rotation handle
                    // sits 40 px above the box's top edge.
                    offset.distTo(corners[0]) < hitRadius -> HandleType.SCALE_TL
                    offset.distTo(corners[1]) < hitRadius -> HandleType.SCALE_TR
                    offset.distTo(corners[2]) < hitRadius -> HandleType.SCALE_BR
                    offset.distTo(corners[3]) < hitRadius -> HandleType.SCALE_BL
                    offset.distTo(rotHandle) < hitRadius -> HandleType.ROTATE
                    offset.distTo(Offset(cx, cy)) < hitRadius -> HandleType.ANCHOR
                    // A touch away from every handle that passes the isInsideBounds test picks
                    // MOVE. A miss leaves NONE, so onDrag ignores the rest of the gesture.
                    offset.isInsideBounds(cx, cy, hw, hh) -> HandleType.MOVE
                    else -> HandleType.NONE
                }
                activeHandle.value = type
            },
            onDragEnd = {
                isDragging.value = false
                activeHandle.value = HandleType.NONE
                onTransformEnded()
            },
            onDragCancel = {
                isDragging.value = false
                activeHandle.value = HandleType.NONE
                onTransformEnded()
            },
            onDrag = { change, dragAmount ->
                when (activeHandle.value) {
                    HandleType.MOVE -> {
                        // Uses the total offset from the drag start against the position as built;
                        // half the view size spans the -1..1 range. Example: width 1000, 50 px
                        // gives dx 0.1.
                        val dx = (change.position.x - dragStartOffset.value.x) / (size.width / 2f)
                        val dy = (change.position.y - dragStartOffset.value.y) / (size.height / 2f)
                        // Clamping keeps the position in the same -1..1 range that the divisor
                        // maps half the view onto.
                        onPositionChanged(
                            (positionX + dx).coerceIn(-1f, 1f),
                            (positionY + dy).coerceIn(-1f, 1f)
                        )
                    }
                    HandleType.SCALE_BR, HandleType.SCALE_TR,
                    HandleType.SCALE_TL, HandleType.SCALE_BL -> {
                        // Deltas here are fractions of the full view size, and the multipliers
                        // double them. Example: dragging BR right by 100 px in a 1000 px view
                        // gives totalDx 0.1 and sxMul 1.2, so a start scale of 1.0 becomes 1.2.
                        val totalDx = (change.position.x - dragStartOffset.value.x) / size.width
                        val totalDy = (change.position.y - dragStartOffset.value.y) / size.height

                        // Compute scale multiplier based on which corner is being dragged
                        val sxMul = when (activeHandle.value) {
                            HandleType.SCALE_BR, HandleType.SCALE_TR -> 1f + totalDx * 2f
                            // Left corners flip the sign so that dragging outward still grows the
                            // box. Moving TL left by 100 px in a 1000 px view also gives 1.2.
                            HandleType.SCALE_TL, HandleType.SCALE_BL -> 1f - totalDx * 2f
                            else -> 1f
                        }
                        val syMul = when (activeHandle.value) {
                            HandleType.SCALE_BR, HandleType.SCALE_BL -> 1f + totalDy * 2f
                            // Top corners flip the sign in the same way, so dragging upward grows
                            // the height.
                            HandleType.SCALE_TR, HandleType.SCALE_TL -> 1f - totalDy * 2f
                            else -> 1f
                        }

                        // Each axis is clamped to 0.1..5 on its own, so a corner drag can change
                        // the aspect ratio. A long inward drag that drives a multiplier to zero or
                        // below ends at 0.1.
                        onScaleChanged(
                            (startScaleX.floatValue * sxMul).coerceIn(0.1f, 5f),
                            (startScaleY.floatValue * syMul).coerceIn(0.1f, 5f)
                        )
                    }
                    HandleType.ROTATE -> {
                        // atan2(x, -y) measures the angle clockwise from straight up in screen
                        // coordinates, where y points down, and converts it to degrees. A point
                        // right of the center gives 90 and a point above it gives 0. Both angles
                        // use the center saved at drag start.
                        val startAngle = atan2(
                            (dragStartOffset.value.x - dragStartCenter.value.x),
                            -(dragStartOffset.value.y - dragStartCenter.value.y)
                        ) * 180f / Math.PI.toFloat()
                        val currentAngle = atan2(
                            (change.position.x - dragStartCenter.value.x),
                            -(change.position.y - dragStartCenter.value.y)
                        ) * 180f / Math.PI.toFloat()
                        // The angle swept since drag start is added to the rotation saved at drag
                        // start, and the sum is passed on without wrapping.
                        onRotationChanged(startRotation.floatValue + (currentAngle - startAngle))
                    }
                    HandleType.ANCHOR -> {
                        // The anchor is the finger's absolute position as a 0..1 fraction of the
                        // view, not an offset from the start point. Example: x 250 in a 1000 px
                        // view gives 0.25.
                        val nx = (change.position.x / size.width).coerceIn(0f, 1f)
                        val ny = (change.position.y / size.height).coerceIn(0f, 1f)
                        onAnchorChanged(nx, ny)
                    }
                    else -> { /* NONE or TRANSFORM: ignore */ }
                }
            }
        )
    }

}
