package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged

/** The part of the transform overlay a gesture holds: none, a multi-touch transform, the box, a corner, the rotate handle or the anchor. */
enum class HandleType { NONE, TRANSFORM, MOVE, SCALE_TL, SCALE_TR, SCALE_BR, SCALE_BL, ROTATE, ANCHOR }

internal fun Offset.distTo(other: Offset): Float = (this - other).getDistance()

/** Whether this point lies in the box of half size [halfWidth] x [halfHeight] around ([centerX], [centerY]). */
internal fun Offset.isInsideBounds(centerX: Float, centerY: Float, halfWidth: Float, halfHeight: Float): Boolean =
    x in centerX - halfWidth..centerX + halfWidth && y in centerY - halfHeight..centerY + halfHeight

/**
 * Where the overlay's box stands in a view of [viewWidth] x [viewHeight]: the preview's picture
 * ([previewWidth] x [previewHeight], the whole view when not known) scaled, its centre moved from
 * the view's by the position, which spans -1..1 over half the view each way.
 */
internal fun transformOverlayGeometry(
    positionX: Float,
    positionY: Float,
    scaleX: Float,
    scaleY: Float,
    viewWidth: Int,
    viewHeight: Int,
    previewWidth: Float,
    previewHeight: Float
): TransformOverlayGeometry = TransformOverlayGeometry(
    width = (if (previewWidth > 0f) previewWidth else viewWidth.toFloat()) * scaleX,
    height = (if (previewHeight > 0f) previewHeight else viewHeight.toFloat()) * scaleY,
    centerX = viewWidth / 2f * (1f + positionX),
    centerY = viewHeight / 2f * (1f + positionY)
)

/** A pan of [pan] pixels as a change of the overlay's position, half the canvas being 1; none on an empty canvas. */
internal fun transformOverlayPanToNormalizedDelta(pan: Offset, canvasWidth: Int, canvasHeight: Int): Pair<Float, Float> =
    if (canvasWidth <= 0 || canvasHeight <= 0) 0f to 0f else pan.x / (canvasWidth / 2f) to pan.y / (canvasHeight / 2f)

/** The multi-touch transform takes events of two or more fingers that move, pinch or turn; one finger is the handles' drag. */
internal fun shouldHandleTransformGesture(pointerCount: Int, zoom: Float, rotation: Float, pan: Offset): Boolean =
    pointerCount >= 2 && (zoom != 1f || rotation != 0f || pan != Offset.Zero)

/**
 * Pan, pinch and rotation of a multi-touch gesture, with the count of fingers down:
 * [onGestureStarted] once two or more fingers move, [onGesture] for each event after it (fingers
 * may lift meanwhile), [onGestureEnded] when the last finger lifts. One finger alone is left to the
 * overlay's drag handler.
 */
internal suspend fun PointerInputScope.detectTransformGesturesWithLifecycle(
    onGestureStarted: () -> Unit,
    onGesture: (pan: Offset, zoom: Float, rotation: Float, pointerCount: Int) -> Unit,
    onGestureEnded: () -> Unit
) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        var started = false
        do {
            val event = awaitPointerEvent()
            val pointerCount = event.changes.count { it.pressed }
            val pan = event.calculatePan()
            val zoom = event.calculateZoom()
            val rotation = event.calculateRotation()
            if (!started && pointerCount >= 2 && (pan != Offset.Zero || zoom != 1f || rotation != 0f)) {
                started = true
                onGestureStarted()
            }
            if (started && pointerCount > 0) {
                onGesture(pan, zoom, rotation, pointerCount)
                event.changes.forEach { if (it.positionChanged()) it.consume() }
            }
        } while (pointerCount > 0)
        if (started) onGestureEnded()
    }
}

/**
 * The start of a one-finger pan at [offset] on the overlay: the drag begins from the transform it
 * had ([startX], [startY] position, [startScaleX], [startScaleY] scale, [startRotation]), which the
 * pending values take; a pan inside the box (the picture of [baseX] x [baseY] scaled, in
 * [pointerInputScope]'s size) moves it, one outside holds nothing. The gesture's own states and
 * the overlay's ([draggingState], [handleState]) both follow.
 */
internal fun onPointerPan(
    onDragStarted: () -> Unit,
    startX: Float,
    startY: Float,
    startScaleX: Float,
    startScaleY: Float,
    startRotation: Float,
    pointerInputScope: PointerInputScope,
    baseX: Float,
    baseY: Float,
    isDragging: MutableState<Boolean>,
    activeHandle: MutableState<HandleType>,
    pendingX: MutableFloatState,
    pendingY: MutableFloatState,
    pendingRotation: MutableFloatState,
    draggingState: MutableState<Boolean>,
    handleState: MutableState<HandleType>,
    offset: Offset
) {
    val size = pointerInputScope.size
    val geo = transformOverlayGeometry(startX, startY, startScaleX, startScaleY, size.width, size.height, baseX, baseY)
    val handle = if (offset.isInsideBounds(geo.centerX, geo.centerY, geo.halfWidth, geo.halfHeight)) HandleType.MOVE else HandleType.NONE
    pendingX.floatValue = startX
    pendingY.floatValue = startY
    pendingRotation.floatValue = startRotation
    isDragging.value = handle == HandleType.MOVE
    draggingState.value = handle == HandleType.MOVE
    activeHandle.value = handle
    handleState.value = handle
    if (handle == HandleType.MOVE) onDragStarted()
}
