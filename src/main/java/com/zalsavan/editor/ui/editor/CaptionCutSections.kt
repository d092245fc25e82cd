/*
 * Composables and helpers that connect the caption-cut screen to EditorViewModel. The layout
 * section keeps the style being edited in a shared MutableState and pushes each change to every
 * caption. The speed section reads its value from the clip list and turns off while there are no
 * clips or work is busy. The text helpers end editing by clearing the shared editing key: saving
 * always does, while split and merge do so only when the view model returns true.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeedEditor
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.Clip

// Layout controls for the caption layout dialog: every change is kept as the local draft and
// applied to all captions; finishing ends the adjustment and clears the draft.
@Composable
internal fun CaptionCutLayoutSection(
    draft: CaptionStyle,
    viewModel: EditorViewModel,
    layoutDraft: MutableState<CaptionStyle?>
) {
    // Keyed on viewModel, so the controls get the same lambda on every recomposition until the
    // view model changes.
    val onChange = remember(viewModel) {
        { style: CaptionStyle ->
            layoutDraft.value = style
            viewModel.updateAllCaptionLayout(style)
        }
    }
    val onDone = remember(viewModel) {
        {
            viewModel.endCaptionLayoutAdjustment()
            layoutDraft.value = null
        }
    }
    CaptionCutLayoutControls(draft, onChange, onDone, viewModel.captionCutDefaultLayout())
}

@Composable
internal fun CaptionCutSpeedSection(
    clips: List<Clip>,
    busy: Boolean,
    viewModel: EditorViewModel
) {
    // The speed is shown in hundredths, read from the clips by CaptionCutSpeedEditor.
    val hundredths = CaptionCutSpeedEditor.hundredths(clips)
    val enabled = clips.isNotEmpty() && !busy
    val onStep = remember(viewModel) { viewModel::stepCaptionCutSpeed }
    CaptionCutSpeedControls(hundredths, enabled, onStep)
}

@Composable
internal fun CaptionSpeedDismissButton(showSpeed: MutableState<Boolean>) {
    val onClick = remember { { showSpeed.value = false } }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.done))
    }
}

private fun saveCaptionTextEdit(
    viewModel: EditorViewModel,
    row: CaptionCutRow,
    editingKey: MutableState<String?>,
    text: String
) {
    viewModel.updateCaptionText(row.clip.id, row.caption, text)
    // Clearing the key closes the text editor for this row.
    editingKey.value = null
}

private fun splitCaptionTextEdit(
    viewModel: EditorViewModel,
    row: CaptionCutRow,
    editingKey: MutableState<String?>,
    text: String,
    cursorUtf16: Int
) {
    // On false the editor stays open with the typed text. cursorUtf16 counts UTF-16 units, like
    // Kotlin string indices.
    if (viewModel.splitCaption(row.clip.id, row.caption, text, cursorUtf16)) {
        editingKey.value = null
    }
}

private fun mergeCaptionDown(
    viewModel: EditorViewModel,
    row: CaptionCutRow,
    editingKey: MutableState<String?>,
    text: String
) {
    // As with splitting, a failed merge leaves editing active.
    if (viewModel.mergeCaption(row.clip.id, row.caption, text)) {
        editingKey.value = null
    }
}
