/*
 * Draws one row of the caption-cut lazy list as either a caption card or a speech card, depending
 * on whether the row has a caption. Rows with neither a caption nor a speech entry draw nothing.
 * Each call reads the shared layout-draft, selection and playback-position state, so the card is
 * redrawn when any of them changes. Click handlers are remembered action objects that are passed
 * to the card composables.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class CaptionCutListItemContent(
    private val items: List<CaptionCutListRow>,
    private val busy: Boolean,
    private val rows: List<CaptionCutRow>,
    private val activeIndex: Int,
    private val viewModel: EditorViewModel,
    private val layoutDraftState: MutableState<PendingLayoutDraft?>,
    private val selectedKeysState: MutableState<Set<String>>,
    private val editingKeyState: MutableState<String?>,
    private val positionState: State<Long>,
) : @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val row = items[index]
        val caption = row.caption
        if (caption != null) {
            // Editing is off while busy or while a layout draft is pending. For example,
            // busy=false with a draft set still gives editable=false.
            val editable = !busy && layoutDraftState.value == null
            // If activeIndex is out of range, such as -1, getOrNull makes no caption current
            // instead of throwing.
            val isCurrentCaption = rows.getOrNull(activeIndex)?.key == caption.key
            val isSelected = selectedKeysState.value.contains(caption.key)
            val onEdit = remember(viewModel, caption) {
                CaptionEditAction(viewModel, caption, editingKeyState)
            }
            val onToggleSelected = remember(caption) {
                CaptionSelectAction(caption, selectedKeysState)
            }
            val onCaptionAction = remember(viewModel, caption) {
                CaptionRowAction(viewModel, caption)
            }
            CaptionCutCaptionCard(caption, editable, isCurrentCaption, isSelected, onEdit, onToggleSelected, onCaptionAction)
        } else {
            row.speech?.let { speech ->
                val editable = !busy && layoutDraftState.value == null
                val isSelected = selectedKeysState.value.contains(speech.key)
                // The range is half-open. A speech from 1000 to 2000 ms is active at 1000 but not
                // at 2000, so back-to-back rows never both light up.
                val isActive = positionState.value >= speech.startMs && positionState.value < speech.endMs
                val onEdit = remember(viewModel, speech) {
                    SpeechEditAction(viewModel, speech)
                }
                val onToggleSelected = remember(speech) {
                    SpeechSelectionToggle(speech, selectedKeysState)
                }
                CaptionCutSpeechCard(speech, editable, isSelected, isActive, onEdit, onToggleSelected)
            }
        }
    }
}
