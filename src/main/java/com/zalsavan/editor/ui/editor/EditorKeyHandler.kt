/*
 * Turns Compose key presses into EditorViewModel commands and returns true when a press was
 * consumed. The class is itself the (KeyEvent) -> Boolean callback, and invoke passes every event
 * to one when expression. Its branches are tested top to bottom, so branches that need a modifier
 * sit above their plainer versions. Editor state and playhead are State holders read at press
 * time, so each key sees the current selection, zoom and position.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class EditorKeyHandler(
    private val viewModel: EditorViewModel,
    private val state: State<EditorState>,
    private val playheadMs: State<Long>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleKeyEvent(event)

    private fun handleKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is acted on, and key-up goes back unhandled, so each press runs its
        // command once.
        if (event.type != KeyEventType.KeyDown) return false
        return when {
            event.key == Key.Spacebar -> {
                viewModel.togglePlayback()
                true
            }
            // Shift+Delete/Backspace lifts the selected clip.
            // Plain Delete/Backspace deletes it.
            (event.key == Key.Delete || event.key == Key.Backspace) && event.isShiftPressed -> {
                if (state.value.selectedClipId != null) {
                    viewModel.liftSelectedClip()
                    true
                } else {
                    // With nothing selected the press is reported as unhandled, so other handlers
                    // can still use it.
                    false
                }
            }
            event.key == Key.Delete || event.key == Key.Backspace -> {
                if (state.value.selectedClipId != null) {
                    viewModel.deleteSelectedClip()
                    true
                } else {
                    false
                }
            }
            event.key == Key.M && !event.isCtrlPressed -> {
                viewModel.addTimelineMarker()
                true
            }
            event.key == Key.Z && event.isCtrlPressed && !event.isShiftPressed -> {
                viewModel.undo()
                true
            }
            // && binds tighter than ||, so this means Ctrl+Shift+Z or Ctrl+Y; Ctrl+Shift+Y also
            // redoes.
            event.key == Key.Z && event.isCtrlPressed && event.isShiftPressed ||
                event.key == Key.Y && event.isCtrlPressed -> {
                viewModel.redo()
                true
            }
            // Shift+arrow nudges the selected clip (100 ms, or 1 000 ms with Ctrl);
            // without Shift the arrows seek the playhead.
            event.key == Key.DirectionLeft && event.isShiftPressed &&
                state.value.selectedClipId != null -> {
                // The nudge helper's own Boolean becomes the handled result.
                nudgeSelectedClip(viewModel, state, if (event.isCtrlPressed) -1_000L else -100L)
            }
            event.key == Key.DirectionRight && event.isShiftPressed &&
                state.value.selectedClipId != null -> {
                nudgeSelectedClip(viewModel, state, if (event.isCtrlPressed) 1_000L else 100L)
            }
            // Clamped at zero, so a playhead at 600 ms moves to 0, not -400.
            event.key == Key.DirectionLeft && !event.isCtrlPressed -> {
                val newPos = (playheadMs.value - 1000L).coerceAtLeast(0L)
                viewModel.seekTo(newPos)
                true
            }
            // Unlike the left branch, the target is not clamped before seekTo.
            event.key == Key.DirectionRight && !event.isCtrlPressed -> {
                viewModel.seekTo(playheadMs.value + 1000L)
                true
            }
            event.key == Key.DirectionLeft && event.isCtrlPressed -> {
                val newPos = (playheadMs.value - 5000L).coerceAtLeast(0L)
                viewModel.seekTo(newPos)
                true
            }
            event.key == Key.DirectionRight && event.isCtrlPressed -> {
                viewModel.seekTo(playheadMs.value + 5000L)
                true
            }
            event.key == Key.Equals || event.key == Key.NumPadAdd -> {
                val current = state.value.zoomLevel
                // Each step multiplies by 1.33 up to a ceiling of 10; for example 8 becomes 10.64
                // and is capped to 10.
                viewModel.setZoomLevel((current * 1.33f).coerceAtMost(10f))
                true
            }
            event.key == Key.Minus || event.key == Key.NumPadSubtract -> {
                val current = state.value.zoomLevel
                // Each step multiplies by 0.75 down to a floor of 0.1; since 1.33 × 0.75 = 0.9975,
                // zooming in then out ends just below the start.
                viewModel.setZoomLevel((current * 0.75f).coerceAtLeast(0.1f))
                true
            }
            event.key == Key.S && !event.isCtrlPressed -> {
                viewModel.splitClipAtPlayhead()
                true
            }
            event.key == Key.S && event.isCtrlPressed -> {
                viewModel.saveProject()
                true
            }
            event.key == Key.C && event.isCtrlPressed -> {
                viewModel.copyClipEffects()
                true
            }
            event.key == Key.V && event.isCtrlPressed -> {
                viewModel.pasteClipEffects()
                true
            }
            else -> false
        }
    }
}
