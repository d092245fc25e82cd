/*
 * Builds the buttons and status text of a caption export panel, driven by the EditorState held in
 * a State and by calls into EditorViewModel. The export button first stores an ExportConfig copied
 * from the project's frame rate and aspect ratio, with audio and captions on, and only then starts
 * the export into a "CaptionCut" folder. The status column picks its text from exportState and
 * reads progress, error and warning messages from the same state. The close button cancels a
 * running export or hides the panel.
 */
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
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.model.ExportConfig

@Composable
internal fun CaptionCutExportButton(
    exporting: Boolean,
    viewModel: EditorViewModel,
    state: State<EditorState>,
    context: android.content.Context,
) {
    // The button is hidden while exporting and once an export has completed, so it appears for the
    // idle, error and any other states.
    if (!exporting && state.value.exportState != ExportState.COMPLETE) {
        TextButton(onClick = {
            val currentState = state.value
            viewModel.updateExportConfig(
                ExportConfig(
                    frameRate = currentState.project.frameRate,
                    aspectRatio = currentState.project.aspectRatio,
                    includeAudio = true,
                    includeCaptions = true,
                )
            )
            // Falls back to internal storage when external storage is unavailable.
            val out = java.io.File(
                context.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES)
                    ?: context.filesDir,
                "CaptionCut"
            ).apply { mkdirs() }
            viewModel.startExport(out)
        }) { Text(stringResource(R.string.cc_export)) }
    }
}

@Composable
internal fun CaptionCutCloseButton(
    exporting: Boolean,
    viewModel: EditorViewModel,
) {
    // One button serves two roles: during an export it cancels, otherwise it hides the panel, and
    // its label switches on the same flag.
    TextButton(onClick = {
        if (exporting) viewModel.cancelExport() else viewModel.hideCaptionCutExportSheet()
    }) { Text(stringResource(if (exporting) R.string.cc_cancel else R.string.cc_close)) }
}

@Composable
internal fun CaptionCutExportStatus(
    state: State<EditorState>,
    viewModel: EditorViewModel,
    context: Context
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when (state.value.exportState) {
            ExportState.EXPORTING -> {
                Text(stringResource(R.string.cc_exporting))
                // The progress lambda is kept across recompositions for the same State and clamps
                // the value, so a progress of 1.3 shows as full and -0.2 as empty.
                val progress = remember(state) {
                    { state.value.exportProgress.coerceIn(0f, 1f) }
                }
                LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth())
            }
            ExportState.COMPLETE -> {
                Text(stringResource(R.string.cc_export_done))
                // Remembering the method reference keyed on the view model keeps the same onClick
                // across recompositions.
                val onDismiss = remember(viewModel) { viewModel::resetExportState }
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.done))
                }
                val onShare = remember(viewModel, context) {
                    {
                        // When the view model returns no intent, tapping share does nothing.
                        val shareIntent = viewModel.getShareIntent()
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
                // A null error message falls back to the generic failure string.
                Text(state.value.exportErrorMessage ?: stringResource(R.string.export_failed))
            }
            else -> {
                Text(stringResource(R.string.cc_export_hint))
            }
        }
        // The warning is shown whenever it is non-null, below whatever the export state displays.
        state.value.exportWarningMessage?.let { warning ->
            Text(warning, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Runs from a menu action: it passes false to setMenuExpanded before asking the view model to show
 * the export sheet.
 */
internal fun exportFromMenu(viewModel: EditorViewModel, menuExpanded: MutableState<Boolean>) {
    menuExpanded.setMenuExpanded(false)
    viewModel.showExportSheet()
}
