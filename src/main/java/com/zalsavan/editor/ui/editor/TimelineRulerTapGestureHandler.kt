/*
 * Turns a tap on the timeline ruler into either a marker selection or a playhead move, and ignores
 * taps while range selection is on. Zoom, scroll, markers and duration are read from State holders
 * at each tap, so the handler uses current values without restarting the gesture.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.model.TimelineMarker

internal class TimelineRulerTapGestureHandler(
    private val onMarkerTapped: (TimelineMarker) -> Unit,
    private val onPlayheadMoved: (Long) -> Unit,
    private val currentIsRangeSelectionMode: State<Boolean>,
    private val currentZoomLevel: State<Float>,
    private val currentMarkers: State<List<TimelineMarker>>,
    private val currentScrollOffsetMs: State<Long>,
    private val tappedMarkerId: MutableState<String?>,
    private val currentTotalDurationMs: State<Long>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { offset ->
            if (currentIsRangeSelectionMode.value) return@detectTapGestures

            // Pixels per millisecond: at zoom 1 this is 0.15, so one second spans 150 px.
            val ppm = 0.15f * currentZoomLevel.value
            val markerHeadWidth = with(this) { 8.dp.toPx() }

            // The first marker whose 8 dp head, centred on its x, holds the tap wins; a marker at
            // 2000 ms with scroll 1000 sits at x = 150.
            val tappedMarker = currentMarkers.value.find { marker ->
                val markerX = (marker.timeMs - currentScrollOffsetMs.value) * ppm
                offset.x in (markerX - markerHeadWidth / 2)..(markerX + markerHeadWidth / 2)
            }

            if (tappedMarker != null) {
                // Tapping the selected marker again clears it, yet the callback still runs.
                tappedMarkerId.value = if (tappedMarkerId.value == tappedMarker.id) null else tappedMarker.id
                onMarkerTapped(tappedMarker)
            } else {
                tappedMarkerId.value = null
                if (ppm > 0.001f) {
                    // A tap at x = 300 with ppm 0.15 and scroll 1000 gives 3000 ms, then clamped
                    // to the timeline.
                    val newTimeMs = currentScrollOffsetMs.value + (offset.x / ppm).toLong()
                    onPlayheadMoved(newTimeMs.coerceIn(0L, currentTotalDurationMs.value))
                }
            }
        }
    }
}
