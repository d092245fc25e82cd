/*
 * Draws a minimap of the timeline on a Canvas: each clip as a bar scaled against the total
 * duration, the visible window as a filled and outlined rectangle, and the playhead as a vertical
 * line. Taps and horizontal drags both pass the pointer x position through
 * timelineOverviewScrollOffsetForTap, and the resulting offset goes to onScrollTo. The measured
 * width lives in remembered state set by onSizeChanged, so a gesture seen before the first layout
 * keeps the current offset. Durations and offset are read through updated-state holders because
 * both pointerInput blocks are keyed on Unit and are not restarted when these parameters change.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.effectiveTimelineEndMs
import com.zalsavan.editor.model.effectiveTimelineStartMs
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.LocalClearCutColors

/**
 * Compact minimap of the whole timeline, the current viewport and the playhead.
 * Tapping or dragging on it scrolls the timeline to that point.
 */
@Composable
fun TimelineOverviewBar(
    totalDurationMs: Long,
    scrollOffsetMs: Long,
    visibleDurationMs: Long,
    playheadMs: Long,
    tracks: List<Track>,
    contentPadding: Dp,
    onScrollTo: (Long) -> Unit
) {
    val cc = LocalClearCutColors.current
    val height = 22.dp
    // Set after padding, so it holds the inner width that the full-size Canvas also gets, and a
    // pointer x maps straight to a fraction of it.
    val widthPx = remember { mutableFloatStateOf(0f) }
    val overviewContentDescription = stringResource(R.string.cd_timeline_overview)
    val lastTotalDurationMs = rememberUpdatedState(totalDurationMs)
    val lastVisibleDurationMs = rememberUpdatedState(visibleDurationMs)
    val lastScrollOffsetMs = rememberUpdatedState(scrollOffsetMs)

    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = contentPadding, vertical = 6.dp)
            .height(height)
            .clip(RoundedCornerShape(10.dp))
            .background(cc.onAccent.copy(alpha = 0.78f))
            .border(1.dp, cc.cardStroke.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
            .onSizeChanged { widthPx.floatValue = it.width.toFloat() }
            .semantics {
                contentDescription = overviewContentDescription
            }
            .pointerInput(Unit) {
                // A tap centres the viewport on the tapped time.
                detectTapGestures { offset ->
                    val newOffset = timelineOverviewScrollOffsetForTap(
                        xPx = offset.x,
                        widthPx = widthPx.floatValue,
                        totalDurationMs = lastTotalDurationMs.value,
                        visibleDurationMs = lastVisibleDurationMs.value,
                        currentScrollOffsetMs = lastScrollOffsetMs.value
                    )
                    onScrollTo(newOffset)
                }
            }
            .pointerInput(Unit) {
                // Uses the absolute pointer position rather than the drag delta, so each move
                // re-centres the viewport under the finger.
                detectHorizontalDragGestures { change, _ ->
                    val newOffset = timelineOverviewScrollOffsetForTap(
                        xPx = change.position.x,
                        widthPx = widthPx.floatValue,
                        totalDurationMs = lastTotalDurationMs.value,
                        visibleDurationMs = lastVisibleDurationMs.value,
                        currentScrollOffsetMs = lastScrollOffsetMs.value
                    )
                    onScrollTo(newOffset)
                }
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // A zero or negative total would make every fraction below a division by zero, so
            // nothing is drawn over the background.
            if (lastTotalDurationMs.value <= 0L) return@Canvas
            val total = lastTotalDurationMs.value.toFloat()

            tracks.forEach { track ->
                val trackColor = trackAccentColor(track.type).copy(alpha = 0.55f)
                track.clips.forEach { clip ->
                    val clipStart = effectiveTimelineStartMs(track, clip).coerceAtLeast(0L)
                    // Clamping the end to the start keeps clip widths from going negative.
                    val clipEnd = effectiveTimelineEndMs(track, clip).coerceAtLeast(clipStart)
                    val startPct = (clipStart / total).coerceIn(0f, 1f)
                    // Very short clips are widened so they stay visible: a 100 ms clip on a 600000
                    // ms timeline is about 0.00017, raised to 0.002, which is 1 px on a 500 px
                    // bar.
                    val widthPct = ((clipEnd - clipStart) / total).coerceAtLeast(0.002f)
                    // Bars span the middle 56% of the height, from 22% down, so the viewport
                    // outline stays visible above and below them.
                    drawRect(
                        color = trackColor,
                        topLeft = Offset(size.width * startPct, size.height * 0.22f),
                        size = Size((size.width * widthPct).coerceAtLeast(1f), size.height * 0.56f)
                    )
                }
            }

            val viewStart = (scrollOffsetMs / total).coerceIn(0f, 1f)
            // The 0.01 floor keeps the window visible when zoomed far in: 1000 ms visible of
            // 600000 ms is about 0.0017, raised to 0.01, or 5 px on a 500 px bar.
            val viewWidth = (lastVisibleDurationMs.value / total).coerceIn(0.01f, 1f)
            drawRect(
                color = ClearCutAccents.sky.copy(alpha = 0.25f),
                topLeft = Offset(size.width * viewStart, 0f),
                size = Size(size.width * viewWidth, size.height)
            )
            // The same rectangle drawn again as a stroke outlines the translucent fill.
            drawRect(
                color = ClearCutAccents.sky,
                topLeft = Offset(size.width * viewStart, 0f),
                size = Size(size.width * viewWidth, size.height),
                style = Stroke(width = 1.6f)
            )

            // A playhead before zero or past the end is pinned to the matching edge.
            val playheadPct = (playheadMs / total).coerceIn(0f, 1f)
            drawLine(
                color = ClearCutAccents.rosewater,
                start = Offset(size.width * playheadPct, 0f),
                end = Offset(size.width * playheadPct, size.height),
                strokeWidth = 1.4f
            )
        }
    }
}

/**
 * Maps a tap at [xPx] to a scroll offset that centers the viewport on the tapped time.
 * Keeps [currentScrollOffsetMs] when the width or duration is not known yet.
 */
fun timelineOverviewScrollOffsetForTap(
    xPx: Float,
    widthPx: Float,
    totalDurationMs: Long,
    visibleDurationMs: Long,
    currentScrollOffsetMs: Long
): Long {
    // Without a measured width or a positive duration there is no fraction to compute.
    if (widthPx <= 0f || totalDurationMs <= 0L) return currentScrollOffsetMs
    val fraction = (xPx / widthPx).coerceIn(0f, 1f)
    val targetMs = (totalDurationMs * fraction).toLong()
    // Half the visible span is subtracted to centre it: width 400, x 100, total 60000, visible
    // 10000 gives fraction 0.25, target 15000 and offset 10000. Near the start the result is
    // floored at zero, with x 20 giving 3000 − 5000, hence 0; no upper bound is applied here.
    return (targetMs - visibleDurationMs / 2L).coerceAtLeast(0L)
}
