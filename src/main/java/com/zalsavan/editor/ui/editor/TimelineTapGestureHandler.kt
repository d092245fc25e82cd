package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.effectiveTimelineOffsetMs

/**
 * Tap / long-press pointer gesture handler for a timeline track lane.
 *
 * TEXT track: a tap at `tapMs` clears the clip selection, then selects the last text overlay
 * covering `tapMs`, or calls `onAddTextOverlay` when none does.
 *
 * Other tracks: a tap at `tapMs` selects the first clip containing `tapMs` (or clears the
 * selection). A long press on a clip dispatches to the compound-clip or clip long-press
 * callback depending on whether the clip is compound.
 *
 * Taps also move the playhead to `tapMs`, clamped to the total duration.
 */
@Suppress("LongParameterList")
internal class TimelineTapGestureHandler(
    private val currentZoomLevelDelegate: State<Float>,
    private val currentScrollOffsetMsDelegate: State<Long>,
    private val currentTracksDelegate: State<List<Track>>,
    private val track: Track,
    private val currentOnOpenCompoundClipDelegate: State<(String) -> Boolean>,
    private val currentOnClipLongPressDelegate: State<(String) -> Unit>,
    private val onClipSelected: (String?, String?) -> Unit,
    private val onPlayheadMoved: (Long) -> Unit,
    private val currentTextOverlaysDelegate: State<List<TextOverlay>>,
    private val currentOnClipSelectedDelegate: State<(String?, String?) -> Unit>,
    private val currentOnAddTextOverlayDelegate: State<() -> Unit>,
    private val currentOnTextOverlaySelectedDelegate: State<(String) -> Unit>,
    private val currentOnPlayheadMovedDelegate: State<(Long) -> Unit>,
    private val currentTotalDurationMsDelegate: State<Long>,
) : PointerInputEventHandler {
    override suspend operator fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { offset ->
                // Pixels per ms at the current zoom level.
                val ppm = currentZoomLevelDelegate.value * 0.15f
                if (ppm < 0.001f) return@detectTapGestures
                val tapMs = currentScrollOffsetMsDelegate.value + (offset.x / ppm).toLong()
                val clip =
                    currentTracksDelegate.value.find { it.id == track.id }?.clips?.firstOrNull {
                        // Clips come from the live track list matched by id, but the offset is
                        // computed from the captured track. tapMs is left unclamped for hit
                        // testing.
                        containsTimelinePosition(it, tapMs, track.effectiveTimelineOffsetMs(it))
                    } ?: return@detectTapGestures
                dispatchTimelineClipLongPress(
                    clipId = clip.id,
                    isCompound = clip.isCompound,
                    onOpenCompoundClip = currentOnOpenCompoundClipDelegate.value,
                    onClipLongPress = currentOnClipLongPressDelegate.value,
                )
            },
            onTap = { offset ->
                val ppm = currentZoomLevelDelegate.value * 0.15f
                if (ppm < 0.001f) return@detectTapGestures
                val tapMs = currentScrollOffsetMsDelegate.value + (offset.x / ppm).toLong()
                if (track.type == TrackType.TEXT) {
                    val tappedText =
                        currentTextOverlaysDelegate.value.lastOrNull {
                            // The range is half-open, so a tap exactly at endTimeMs misses. With
                            // overlaps, the overlay later in the list wins.
                            tapMs >= it.startTimeMs && tapMs < it.endTimeMs
                        }
                    // The clip selection is cleared before a text overlay is selected or added, so
                    // the two selections never coexist.
                    currentOnClipSelectedDelegate.value(null, null)
                    if (tappedText == null) {
                        currentOnAddTextOverlayDelegate.value()
                    } else {
                        currentOnTextOverlaySelectedDelegate.value(tappedText.id)
                    }
                    // Only the playhead position is clamped. Hit testing above used the raw tapMs.
                    currentOnPlayheadMovedDelegate.value(tapMs.coerceIn(0L, currentTotalDurationMsDelegate.value))
                } else {
                    // If the track no longer exists in the current list, the tap is ignored and
                    // the playhead does not move.
                    val trackClips =
                        currentTracksDelegate.value.find { it.id == track.id }?.clips ?: return@detectTapGestures
                    val tappedClip =
                        trackClips.firstOrNull {
                            // When clips overlap, the earliest one in list order is selected.
                            containsTimelinePosition(it, tapMs, track.effectiveTimelineOffsetMs(it))
                        }
                    if (tappedClip != null) {
                        onClipSelected(tappedClip.id, track.id)
                    } else {
                        onClipSelected(null, null)
                    }
                    onPlayheadMoved(tapMs.coerceIn(0L, currentTotalDurationMsDelegate.value))
                }
            },
        )
    }
}
