/*
 * Turns pinch and drag gestures into new zoom and scroll values, reading the current ones from
 * State so every event sees the latest. Zoom scales around the gesture centroid, then the pan
 * shifts the scroll, which is kept at or above zero.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TimelineZoomGestureHandler(
    private val onZoomChanged: (Float) -> Unit,
    private val onScrollChanged: (Long) -> Unit,
    private val currentZoomLevel: State<Float>,
    private val currentScrollOffsetMs: State<Long>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { centroid, pan, zoom, _ ->
            val safeZoom = if (zoom.isFinite() && zoom > 0f) zoom else 1f
            val safePanX = if (pan.x.isFinite()) pan.x else 0f
            val safeCentroidX = if (centroid.x.isFinite()) centroid.x else 0f
            val oldPpm = (0.15f * currentZoomLevel.value)
                .coerceAtLeast(0.0001f)
            val oldZoom = currentZoomLevel.value
            val newZoom = TimelineToolbarPolicy.clampZoom(oldZoom * safeZoom)
            val newPpm = (0.15f * newZoom)
                .coerceAtLeast(0.0001f)
            // Keep the time under the gesture centroid fixed while zooming.
            val oldCentroidMs = currentScrollOffsetMs.value + (safeCentroidX / oldPpm).toLong()
            // Example: scroll 1000 ms, centroid at 300 px and zoom 1 put 3000 ms under the finger;
            // at zoom 2 the new scroll is 3000 - 1000 = 2000 ms.
            val newScrollMs = oldCentroidMs - (safeCentroidX / newPpm).toLong()

            onZoomChanged(newZoom)
            onScrollChanged((newScrollMs - (safePanX / newPpm).toLong()).coerceAtLeast(0L))
        }
    }
}
