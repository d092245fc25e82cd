/*
 * Renders a compact playback bar: a timecode label beside a drawn progress line that seeks on tap,
 * drag or an accessibility set-progress action. An effect keyed on isPlaying drives a visibility
 * flag, which hides the bar while playing and keeps it shown while paused. All three seek paths
 * call the latest onSeek through currentOnSeek. Nothing is rendered when the duration is zero or
 * negative.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun CaptionCutCompactTransport(
    positionMs: Long,
    durationMs: Long,
    isPlaying: Boolean,
    enabled: Boolean,
    onSeek: (Long) -> Unit
) {
    // Only read while playing; when paused the bar shows regardless of this flag.
    var visibleWhilePlaying by remember { mutableStateOf(true) }
    // The pointer coroutine is keyed only on durationMs and enabled, so it reads the callback
    // through this holder instead of restarting whenever onSeek changes identity.
    val currentOnSeek = rememberUpdatedState(onSeek)
    // Show the transport on every play state change, then hide it after a second of playback.
    LaunchedEffect(isPlaying) {
        visibleWhilePlaying = true
        if (isPlaying) {
            delay(1_000)
            visibleWhilePlaying = false
        }
    }
    // Returning before any math keeps durationMs nonzero for the divisions below.
    if (durationMs <= 0L || (!visibleWhilePlaying && isPlaying)) return

    // Example: position 2500 of 10000 gives 0.25; a position past the end clamps to 1.
    val progressValue = (positionMs.toFloat() / durationMs).coerceIn(0f, 1f)
    val progressSemantics = Modifier.semantics(mergeDescendants = false) {
        progressBarRangeInfo = ProgressBarRangeInfo(progressValue, 0f..1f)
        if (enabled) {
            // Registered only when enabled; a target of 0.5 with a 10000 ms duration seeks to
            // 5000. Returning true reports the action as handled.
            setProgress { target ->
                currentOnSeek.value((target.coerceIn(0f, 1f) * durationMs).toLong())
                true
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(24.dp)
            .padding(horizontal = 12.dp)
            .testTag("captioncut_compact_transport"),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "${formatTimecode(positionMs)} / ${formatTimecode(durationMs)}",
            color = Color(0xFFAEB8BF),
            style = MaterialTheme.typography.labelSmall,
        )
        Canvas(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .testTag("captioncut_progress_slider")
                .then(progressSemantics)
                .pointerInput(durationMs, enabled) {
                    // When disabled, the block ends without reading input; enabled is a key, so
                    // re-enabling restarts the handler.
                    if (!enabled) return@pointerInput
                    awaitEachGesture {
                        val firstDown = awaitFirstDown()
                        // Width is forced to at least 1 so an unmeasured canvas cannot divide by
                        // zero. Example: x = 150 on width 300 with duration 10000 seeks to 5000;
                        // touches outside the bar clamp to 0 or the duration.
                        val first = (firstDown.position.x / size.width.coerceAtLeast(1))
                            .times(durationMs)
                            .toLong()
                            .coerceIn(0L, durationMs)
                        currentOnSeek.value(first)
                        // Consuming the down keeps parent gesture handlers from also acting on it.
                        firstDown.consume()
                        while (true) {
                            val event = awaitPointerEvent()
                            // With several fingers down each pressed pointer seeks in turn, so the
                            // last one in the list wins for that event.
                            event.changes.forEach { change ->
                                if (change.pressed) {
                                    val value = (change.position.x / size.width.coerceAtLeast(1))
                                        .times(durationMs)
                                        .toLong()
                                        .coerceIn(0L, durationMs)
                                    currentOnSeek.value(value)
                                    change.consume()
                                }
                            }
                            // The drag ends once every pointer is lifted; awaitEachGesture then
                            // waits for the next down.
                            if (event.changes.none { it.pressed }) break
                        }
                    }
                }
        ) {
            val y = size.height / 2f
            // The grip follows progressValue from positionMs, not the finger, so it only moves
            // after the caller feeds back a new position.
            val gripX = size.width * progressValue
            // The full-width track is drawn first so the played segment and grip paint over it.
            drawLine(
                color = Color(0xFF38474E),
                start = Offset(0f, y),
                end = Offset(size.width, y),
                strokeWidth = 2.dp.toPx()
            )
            drawLine(
                color = Color(0xFF2DCEE0),
                start = Offset(0f, y),
                end = Offset(gripX, y),
                strokeWidth = 2.dp.toPx()
            )
            drawCircle(
                color = Color(0xFF2DCEE0),
                radius = 4.dp.toPx(),
                center = Offset(gripX, y)
            )
        }
    }
}
