package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeechRow
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.SpeechMarkerType

internal val captionCutGold = Color(0xFFE6BE78)

@Composable
internal fun CaptionCutExportButton(
    exporting: Boolean,
    viewModel: EditorViewModel,
    state: State<EditorState>,
    context: android.content.Context,
) {
    // Hidden while exporting and once the export completes, so this button cannot start a second
    // export.
    if (!exporting && state.value.exportState != ExportState.COMPLETE) {
        // Reads state.value at click time, not at composition, so the config uses the project's
        // current frame rate and aspect ratio. The config is set before startExport so the export
        // picks it up.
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
    // Doubles as cancel during an export, so the sheet cannot be closed while one is running.
    TextButton(onClick = {
        if (exporting) viewModel.cancelExport() else viewModel.hideCaptionCutExportSheet()
    }) { Text(stringResource(if (exporting) R.string.cc_cancel else R.string.cc_close)) }
}

@Composable
fun CaptionCutSpeechCard(
    row: CaptionCutSpeechRow,
    enabled: Boolean,
    selected: Boolean,
    active: Boolean,
    onSeek: () -> Unit,
    onToggle: () -> Unit,
) {
    val container = if (active) Color(0xFF283137) else MaterialTheme.colorScheme.surfaceContainerHigh
    // Test tags include row.key, so keys must be unique per row for a tag to match one node. With
    // enabled false, tapping the card does not seek.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onSeek)
            .testTag("captioncut_marker_${row.key}"),
        colors = CardDefaults.cardColors(containerColor = container),
        border = BorderStroke(
            1.dp,
            if (active) captionCutGold.copy(alpha = 0.6f) else Color(0xFF344048),
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selection has its own toggle, separate from the card tap, which seeks.
            CaptionCutSmallCheck(
                selected = selected,
                enabled = enabled,
                tag = "captioncut_marker_select_${row.key}",
                onToggle = onToggle,
            )
            // The when covers every SpeechMarkerType, so adding a type will not compile until it
            // gets a label. weight(1f) and ellipsis keep the time range visible.
            Text(
                text = when (row.marker.type) {
                    SpeechMarkerType.SILENCE -> "无声"
                    SpeechMarkerType.FILLER -> "气口 · ${row.marker.text}"
                    SpeechMarkerType.UNTRANSCRIBED -> "无字幕段 · 需试听"
                },
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 5.dp),
            )
            Text(
                "${formatTimestamp(row.startMs)}–${formatTimestamp(row.endMs)}",
                style = MaterialTheme.typography.labelSmall,
                color = captionCutGold,
            )
        }
    }
}
