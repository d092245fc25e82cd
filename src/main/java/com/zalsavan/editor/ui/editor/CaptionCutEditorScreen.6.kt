package com.zalsavan.editor.ui.editor

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeedEditor
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.Clip

// Layout controls for the caption layout dialog: every change is kept as the local draft and
// applied to all captions; finishing ends the adjustment and clears the draft.
@Composable
private fun CaptionCutLayoutSection(
    draft: CaptionStyle,
    viewModel: EditorViewModel,
    layoutDraft: MutableState<CaptionStyle?>
) {
    // Keyed on the view model so the callback is not rebuilt on every recomposition.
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
private fun CaptionCutSpeedSection(
    clips: List<Clip>,
    busy: Boolean,
    viewModel: EditorViewModel
) {
    val hundredths = CaptionCutSpeedEditor.hundredths(clips)
    // Speed steps are disabled with no clips or while busy.
    val enabled = clips.isNotEmpty() && !busy
    val onStep = remember(viewModel) { viewModel::stepCaptionCutSpeed }
    CaptionCutSpeedControls(hundredths, enabled, onStep)
}

@Composable
private fun CaptionSpeedDismissButton(showSpeed: MutableState<Boolean>) {
    val onClick = remember { { showSpeed.value = false } }
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.done))
    }
}

@Composable
private fun CaptionCutExportStatus(
    state: State<EditorState>,
    viewModel: EditorViewModel,
    context: Context
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when (state.value.exportState) {
            ExportState.EXPORTING -> {
                Text(stringResource(R.string.cc_exporting))
                // Reading progress inside a lambda lets the bar follow export progress without
                // rebuilding the text; values outside 0..1 are clamped so the bar never overshoots
                // or goes negative.
                val progress = remember(state) {
                    { state.value.exportProgress.coerceIn(0f, 1f) }
                }
                LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth())
            }
            ExportState.COMPLETE -> {
                Text(stringResource(R.string.cc_export_done))
                val onDismiss = remember(viewModel) { viewModel::resetExportState }
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.done))
                }
                val onShare = remember(viewModel, context) {
                    {
                        val shareIntent = viewModel.getShareIntent()
                        // With no share intent available, Share does nothing instead of opening an
                        // empty chooser.
                        if (shareIntent != null) {
                            context.startActivity(
                                Intent.createChooser(shareIntent, context.getString(R.string.cc_share))
                            )
                        }
                    }
                }
                TextButton(onClick = onShare) {
                    Text(stringResource(R.string.cc_share))
                }
            }
            ExportState.ERROR -> {
                // The generic failure text is used only when the error carries no message.
                Text(state.value.exportErrorMessage ?: stringResource(R.string.export_failed))
            }
            else -> {
                Text(stringResource(R.string.cc_export_hint))
            }
        }
        // Any warning is shown under the status in every export state, not only after completion.
        state.value.exportWarningMessage?.let { warning ->
            Text(warning, style = MaterialTheme.typography.bodySmall)
        }
    }
}

private fun saveCaptionTextEdit(
    viewModel: EditorViewModel,
    row: CaptionCutRow,
    editingKey: MutableState<String?>,
    text: String
) {
    viewModel.editCaptionText(row.clip.id, row.caption.id, text)
    // Saving always closes the editor, whatever the view model does with the text.
    editingKey.value = null
}

private fun splitCaptionTextEdit(
    viewModel: EditorViewModel,
    row: CaptionCutRow,
    editingKey: MutableState<String?>,
    text: String,
    cursorUtf16: Int
) {
    // The editor stays open with the typed text when the split is refused; it closes only on
    // success.
    if (viewModel.splitCaptionText(row.clip.id, row.caption.id, text, cursorUtf16)) {
        editingKey.value = null
    }
}

private fun mergeCaptionDown(
    viewModel: EditorViewModel,
    row: CaptionCutRow,
    editingKey: MutableState<String?>,
    text: String
) {
    // As with split, a refused merge keeps the row in edit mode so the text is not lost.
    if (viewModel.mergeCaptionDown(row.clip.id, row.caption.id, text)) {
        editingKey.value = null
    }
}
