package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Scrub/range pointer gesture handler for the timeline ruler.
 *
 * In range-selection mode the drag selects a RANGE: `onDragStart` sets the anchor and calls
 * `onRangeSelectionStarted`; `onDrag` reports `(anchor, position)` to `onRangeSelectionChanged`
 * whenever the position differs from the anchor, and consumes the event so it does not also
 * drive the playhead.
 *
 * Otherwise the drag scrubs the playhead. `onDragStart` captures the drag origin X, resets the
 * last-snapped-boundary index, reports scrub-start and moves the playhead. `onDrag` accumulates
 * the X drag delta, converts it to ms via the current pixels-per-ms, clamps to
 * `[0, totalDurationMs]`, and calls `onPlayheadMoved`; it then finds the nearest scrub boundary
 * and fires a `HapticFeedbackType.TextHandleMove` haptic when the playhead comes within 4dp of a
 * boundary that has not just been snapped. `onDragEnd` / `onDragCancel` report scrub-end only
 * when NOT in range-selection mode.
 */
@Suppress(
    "LongParameterList",
    "CyclomaticComplexMethod",
    "CognitiveComplexMethod",
    "NestedBlockDepth",
)
/**
 * Each setting is read through a State on every event, so the running gesture always uses the
 * current zoom, scroll, duration and callbacks without restarting pointer input.
 */
internal class TimelineScrubGestureHandler(
    private val onScrubStart: () -> Unit,
    private val onPlayheadMoved: (Long) -> Unit,
    private val currentZoomLevelDelegate: State<Float>,
    private val currentScrollOffsetMsDelegate: State<Long>,
    private val currentTotalDurationMsDelegate: State<Long>,
    private val currentIsRangeSelectionModeDelegate: State<Boolean>,
    private val rangeDragStartMsDelegate: MutableLongState,
    private val rulerDragXDelegate: MutableFloatState,
    private val currentOnRangeSelectionStartedDelegate: State<() -> Unit>,
    private val lastScrubBoundaryIdxDelegate: MutableIntState,
    private val onScrubEnd: () -> Unit,
    private val scrubBoundaries: List<Long>,
    private val haptic: HapticFeedback,
    private val currentOnRangeSelectionChangedDelegate: State<(Long, Long) -> Unit>,
) : PointerInputEventHandler {
    override suspend operator fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { offset ->
                // Pixels per ms at the current zoom level.
                val ppm = currentZoomLevelDelegate.value * 0.15f
                if (ppm > 0.001f) {
                    // Worked example: zoom 1 gives 0.15 px/ms, and a touch at x=300 maps to 2000
                    // ms past the scroll offset, clamped to the duration.
                    val startMs =
                        (currentScrollOffsetMsDelegate.value + (offset.x / ppm).toLong()).coerceIn(
                            0L,
                            currentTotalDurationMsDelegate.value,
                        )
                    if (currentIsRangeSelectionModeDelegate.value) {
                        rangeDragStartMsDelegate.longValue = startMs
                        // This stores the absolute ruler X, not a distance. onDrag adds each delta
                        // to it, so it keeps tracking the pointer position.
                        rulerDragXDelegate.floatValue = offset.x
                        currentOnRangeSelectionStartedDelegate.value()
                    } else {
                        rulerDragXDelegate.floatValue = offset.x
                        // Resetting to -1 lets the first boundary reached on this drag buzz, even
                        // if it was the last one snapped in an earlier drag.
                        lastScrubBoundaryIdxDelegate.intValue = -1
                        onScrubStart()
                        onPlayheadMoved(startMs)
                    }
                }
            },
            onDragEnd = {
                if (!currentIsRangeSelectionModeDelegate.value) {
                    onScrubEnd()
                }
            },
            onDragCancel = {
                if (!currentIsRangeSelectionModeDelegate.value) {
                    onScrubEnd()
                }
            },
            onDrag = { change, dragAmount ->
                rulerDragXDelegate.floatValue = rulerDragXDelegate.floatValue + dragAmount.x
                val ppm = currentZoomLevelDelegate.value * 0.15f
                if (ppm < 0.001f) return@detectDragGestures
                val newMs = (currentScrollOffsetMsDelegate.value + (rulerDragXDelegate.floatValue / ppm).toLong()).coerceIn(0L, currentTotalDurationMsDelegate.value)

                if (currentIsRangeSelectionModeDelegate.value) {
                    // Only report when the selection has a non-zero extent.
                    if (newMs != rangeDragStartMsDelegate.longValue) {
                        // The anchor comes first and the live position second. Dragging left makes
                        // the second value smaller, so the pair is not ordered.
                        currentOnRangeSelectionChangedDelegate.value(
                            rangeDragStartMsDelegate.longValue,
                            newMs,
                        )
                    }
                    change.consume()
                } else {
                    onPlayheadMoved(newMs)
                    // `binarySearch` returns `(-(insertionPoint) - 1)` on a miss. Resolve the
                    // insertion point to the nearest element so intermediate boundaries still
                    // snap to their true neighbor.
                    val rawSearch = scrubBoundaries.binarySearch(newMs)
                    // binarySearch needs scrubBoundaries sorted in ascending order. Example: with
                    // [0, 1000, 2000] and 1400 ms, the raw result is -3, giving insertion 2. Since
                    // 400 < 600, the index is 1.
                    val idx =
                        when {
                            rawSearch >= 0 -> rawSearch
                            else -> {
                                val insertion = -(rawSearch + 1)
                                when {
                                    // An empty list lands here as -1, which the indices check
                                    // below filters out.
                                    insertion >= scrubBoundaries.size -> scrubBoundaries.size - 1
                                    insertion == 0 -> 0
                                    else -> {
                                        val prev = scrubBoundaries[insertion - 1]
                                        val next = scrubBoundaries[insertion]
                                        // On an exact tie the later boundary wins.
                                        if (newMs - prev < next - newMs) insertion - 1 else insertion
                                    }
                                }
                            }
                        }
                    // Skipping the last snapped index stops repeated buzzes while the playhead
                    // lingers near one boundary. Reaching a different boundary re-arms it.
                    if (idx in scrubBoundaries.indices && idx != lastScrubBoundaryIdxDelegate.intValue) {
                        val boundary = scrubBoundaries[idx]
                        // Haptic snap when the playhead comes within 4dp of a boundary.
                        val thresholdPx = 4.dp.toPx()
                        // The gap in ms times px/ms gives the gap in pixels. For example, at 0.15
                        // px/ms and 11 px per 4dp, the snap zone is about 73 ms either side.
                        val distPx = abs((newMs - boundary) * ppm)
                        if (distPx < thresholdPx) {
                            // The index is recorded only on an actual snap, so nearing a boundary
                            // without entering the zone still allows a later buzz there.
                            lastScrubBoundaryIdxDelegate.intValue = idx
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        }
                    }
                }
            },
        )
    }
}
