package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeechRow
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TextOverlay

/**
 * The editor's body inside the scaffold: the top bar (back, title, undo, redo), then either the
 * open failure or the preview with the active title and caption over it, the transport and the
 * caption list. Stopping the screen (the app leaving the foreground) pauses playback.
 *
 * The other parameters are those of the screen's further tools (menu and its dialogs, cloud
 * recognition, selection bar, speech rows, caption layout), which this body does not draw yet.
 */
@Composable
internal fun CaptionCutEditorContent(
    paddingValues: PaddingValues,
    busy: Boolean,
    viewModel: EditorViewModel,
    clips: List<Clip>,
    allRows: List<CaptionCutListRow>,
    captionRows: List<CaptionCutRow>,
    currentIndex: Int,
    selectedCount: Int,
    onBack: () -> Unit,
    speechRows: List<CaptionCutSpeechRow>,
    selectedDuration: Long,
    selectedVisualRange: Pair<Long, Long>?,
    selectedReference: Map<String, Set<String>>,
    selectedMarkers: Set<String>,
    selectedSpeechRows: List<CaptionCutSpeechRow>,
    selectedClipForRecognition: Clip?,
    visiblePreviewClip: Clip?,
    videoTitle: TextOverlay?,
    activeVideoTitle: TextOverlay?,
    listState: LazyListState,
    layoutDraft: String?,
    onLayoutDraftChange: (String?) -> Unit,
    menuExpanded: Boolean,
    onMenuExpandedChange: (Boolean) -> Unit,
    showCredentialsDialog: () -> Unit,
    showSpeedDialog: () -> Unit,
    showTitleDialog: () -> Unit,
    showFollowAdDialog: () -> Unit,
    showCommonWordsDialog: () -> Unit,
    onEdit: (String) -> Unit,
    selectedKeys: Set<String>,
    onToggleSelected: (String) -> Unit,
    onClearSelected: () -> Unit,
    aiProcessing: Boolean,
    analyzingSpeech: Boolean,
    currentResidualRange: Pair<Long, Long>?,
    creditsReady: Boolean,
    state: EditorState,
    playbackPosition: Long
) {
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        if (viewModel.state.value.isPlaybackRequested) viewModel.togglePlayback()
    }
    BoxWithConstraints(Modifier.fillMaxSize().padding(paddingValues)) {
        val previewHeight = captionCutCompactPreviewHeight(maxWidth, maxHeight, state.project.aspectRatio)
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(Brush.horizontalGradient(listOf(Color(0xFF101820), Color(0xFF1D2328)))),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.captions_back), tint = captionCutGold)
                }
                Text(
                    stringResource(R.string.cc_title),
                    modifier = Modifier.weight(1f),
                    color = captionCutGold,
                    style = MaterialTheme.typography.titleMedium
                )
                IconButton(
                    onClick = viewModel::undo,
                    enabled = state.undoStack.isNotEmpty() && !busy && layoutDraft == null
                ) {
                    Icon(Icons.AutoMirrored.Filled.Undo, stringResource(R.string.btn_undo))
                }
                IconButton(
                    onClick = viewModel::redo,
                    enabled = state.redoStack.isNotEmpty() && !busy && layoutDraft == null
                ) {
                    Icon(Icons.AutoMirrored.Filled.Redo, stringResource(R.string.btn_redo))
                }
            }
            if (state.projectNotFound || state.projectOpenFailed) {
                Text(stringResource(R.string.cc_open_failed), modifier = Modifier.padding(20.dp))
            } else {
                PreviewPanel(
                    engine = viewModel.engine,
                    totalDurationMs = state.totalDurationMs,
                    isPlaybackRequested = state.isPlaybackRequested,
                    aspectRatio = state.project.aspectRatio,
                    activeClip = visiblePreviewClip,
                    onPlayPause = { if (!busy) viewModel.togglePlayback() },
                    modifier = Modifier.fillMaxWidth().height(previewHeight)
                ) {
                    activeVideoTitle?.let { CaptionCutFrameTitle(it.text) }
                    CaptionCutFrameCaption(captionRows.getOrNull(currentIndex)?.caption, null) { _, _, _ -> }
                }
                CaptionCutCompactTransport(
                    positionMs = playbackPosition,
                    durationMs = state.totalDurationMs,
                    isPlaying = state.isPlaying,
                    enabled = !busy && layoutDraft == null,
                    onSeek = viewModel::seekTo
                )
                if (state.hasProject && clips.isEmpty()) {
                    Text(stringResource(R.string.cc_no_video), modifier = Modifier.padding(16.dp))
                }
                LazyColumn(
                    Modifier.weight(1f).fillMaxWidth().testTag("captioncut_captions"),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // One item a list row, so the screen's scroll indexes hold; speech rows draw nothing yet.
                    items(allRows, key = { it.key }) { listRow ->
                        listRow.caption?.let { row ->
                            CaptionCutCaptionCard(
                                row = row,
                                enabled = !busy,
                                active = row.key == captionRows.getOrNull(currentIndex)?.key,
                                selected = row.key in selectedKeys,
                                onOpen = { onEdit(row.key) },
                                onToggle = { onToggleSelected(row.key) },
                                onSeek = { viewModel.seekTo(row.startMs) }
                            )
                        }
                    }
                }
            }
        }
    }
}
