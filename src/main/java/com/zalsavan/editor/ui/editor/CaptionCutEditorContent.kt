/*
 * Lays out the caption cut editor screen from the state and callbacks its caller passes in. The
 * caller owns every MutableState used here: the menu's open flag, the dialog flags, the selected
 * keys and the layout draft. The same objects go on to the menu items, the preview overlay, the
 * selection bar and the layout panel, so a change made by any of them recomposes this layout. Two
 * conditions gate input across the screen: busy disables most buttons, and a non-null layout draft
 * locks undo, redo and seeking while the floating layout panel is shown. Actions that must see the
 * newest state when clicked get latestState rather than the state snapshot.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TextOverlay

/**
 * The editor's body inside the scaffold: the top bar (back, title, undo, redo, the "•••" menu),
 * then either the open failure or the preview with the active title and caption over it (the
 * caption dragged and pinched while its layout is adjusted), the transport, the speech analysis
 * bar, the list of caption and speech rows and the selection bar; the caption layout panel floats
 * over it while a layout draft is open. Stopping the screen (the app leaving the foreground)
 * pauses playback. Under the transport, a video with no captions yet offers cloud recognition (the
 * credentials, then generate); while it runs, its progress and cancel stand there.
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
    layoutDraft: MutableState<CaptionStyle?>,
    menuExpanded: MutableState<Boolean>,
    showCredentialsDialog: () -> Unit,
    showSpeedDialog: () -> Unit,
    showTitleDialog: MutableState<Boolean>,
    showFollowAdDialog: MutableState<Boolean>,
    showCommonWordsDialog: () -> Unit,
    onEdit: (String) -> Unit,
    selectedKeys: MutableState<Set<String>>,
    onToggleSelected: (String) -> Unit,
    aiProcessing: Boolean,
    analyzingSpeech: Boolean,
    currentResidualRange: Pair<Long, Long>?,
    creditsReady: Boolean,
    state: EditorState,
    latestState: State<EditorState>,
    playbackPosition: Long
) {
    // Read once for this composition. A non-null value means a layout adjustment is open, which
    // disables undo, redo and the transport and draws the layout panel at the end of the box.
    val draft = layoutDraft.value
    // Reads viewModel.state.value when the stop event arrives, not the state parameter captured at
    // composition. The guard calls togglePlayback only while playback is requested, so a screen
    // that is already paused is left alone.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        if (viewModel.state.value.isPlaybackRequested) viewModel.togglePlayback()
    }
    BoxWithConstraints(Modifier.fillMaxSize().padding(paddingValues)) {
        // The preview height is worked out from the space the box allows and the project's aspect
        // ratio. The caption list further down then takes whatever height is left through
        // weight(1f).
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
                // Undo and redo each need entries on their own stack, no busy work and no open
                // layout draft. For example, with one undo entry but a draft open, undo stays
                // disabled.
                IconButton(
                    onClick = viewModel::undo,
                    enabled = state.undoStack.isNotEmpty() && !busy && draft == null
                ) {
                    Icon(Icons.AutoMirrored.Filled.Undo, stringResource(R.string.btn_undo))
                }
                IconButton(
                    onClick = viewModel::redo,
                    enabled = state.redoStack.isNotEmpty() && !busy && draft == null
                ) {
                    Icon(Icons.AutoMirrored.Filled.Redo, stringResource(R.string.btn_redo))
                }
                Box {
                    // Busy disables only the button that opens the menu. A menu that is already
                    // open stays open, because expanded follows menuExpanded alone, and the items
                    // get busy to gate themselves.
                    TextButton(
                        onClick = { menuExpanded.value = true },
                        enabled = !busy,
                        modifier = Modifier.testTag("captioncut_menu")
                    ) {
                        Text("•••", color = captionCutGold)
                    }
                    DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                        // The items use the MutableStates passed in to close the menu, raise the
                        // speed, title, follow and common-word dialogs, start a layout draft and
                        // change the selection. They get latestState so an action reads the state
                        // current at click time.
                        CaptionCutMenuItems(
                            viewModel = viewModel,
                            state = latestState,
                            clips = clips,
                            rows = captionRows,
                            activeIndex = currentIndex,
                            busy = busy,
                            speechRows = speechRows,
                            currentResidualGap = currentResidualRange,
                            videoTitle = videoTitle,
                            layoutDraft = layoutDraft,
                            menuExpanded = menuExpanded,
                            showSpeed = showSpeedDialog,
                            showTitle = showTitleDialog,
                            showFollowAd = showFollowAdDialog,
                            showCommonWords = showCommonWordsDialog,
                            selectedKeys = selectedKeys
                        )
                    }
                }
            }
            // Either failure flag replaces the preview, transport, recognition block, list and
            // selection bar with one message. The top bar stays, so back and the menu still work.
            if (state.projectNotFound || state.projectOpenFailed) {
                Text(stringResource(R.string.cc_open_failed), modifier = Modifier.padding(20.dp))
            } else {
                // Play and pause taps are dropped while busy. The trailing lambda draws the
                // overlay inside the preview's area.
                PreviewPanel(
                    engine = viewModel.engine,
                    totalDurationMs = state.totalDurationMs,
                    isPlaybackRequested = state.isPlaybackRequested,
                    aspectRatio = state.project.aspectRatio,
                    activeClip = visiblePreviewClip,
                    onPlayPause = { if (!busy) viewModel.togglePlayback() },
                    modifier = Modifier.fillMaxWidth().height(previewHeight)
                ) {
                    // The overlay gets layoutDraft itself, not its value, so drags and pinches on
                    // the caption can update the draft while an adjustment is open.
                    CaptionCutPreviewOverlay(activeVideoTitle, captionRows, currentIndex, viewModel, layoutDraft)
                }
                // The position comes from playbackPosition rather than state. Seeking is off while
                // busy or while a layout draft is open.
                CaptionCutCompactTransport(
                    positionMs = playbackPosition,
                    durationMs = state.totalDurationMs,
                    isPlaying = state.isPlaying,
                    enabled = !busy && draft == null,
                    onSeek = viewModel::seekTo
                )
                // Shown only for a loaded project without clips. It hides nothing below it.
                if (state.hasProject && clips.isEmpty()) {
                    Text(stringResource(R.string.cc_no_video), modifier = Modifier.padding(16.dp))
                }
                // Processing takes precedence: the generate controls for pendingClip only appear when
                // no transcription is running.
                if (aiProcessing) {
                    Column(Modifier.padding(horizontal = 16.dp)) {
                        Text(stringResource(R.string.cc_transcribing))
                        // The progress is a fraction, so 0.427 becomes 42.7 and is truncated to
                        // 42. Any value outside 0..1 ends up clamped into 0..100.
                        Text(
                            stringResource(
                                R.string.cc_progress,
                                (state.aiProcessingProgress * 100f).toInt().coerceIn(0, 100)
                            )
                        )
                        Text(
                            stringResource(R.string.cc_cloud_wait),
                            style = MaterialTheme.typography.bodySmall
                        )
                        // The bar clamps the raw fraction to 0..1 on its own, apart from the
                        // percentage text above.
                        LinearProgressIndicator(
                            progress = {
                                state.aiProcessingProgress.coerceIn(0f, 1f)
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                        // Cancel has no enabled condition, so it stays usable while busy.
                        TextButton(onClick = viewModel::cancelProcessing) {
                            Text(stringResource(R.string.processing_cancel))
                        }
                    }
                } else if (selectedClipForRecognition != null) {
                    Column(Modifier.padding(horizontal = 16.dp)) {
                        Text(stringResource(R.string.cc_cloud_privacy), style = MaterialTheme.typography.bodySmall)
                        // The button opens the credentials dialog whether or not credentials are
                        // ready. Only its label follows creditsReady.
                        TextButton(onClick = { showCredentialsDialog() }, enabled = !busy) {
                            Text(
                                stringResource(
                                    if (creditsReady) R.string.cc_cloud_configured else R.string.cc_cloud_configure
                                )
                            )
                        }
                        // Generate is offered only after credentials are ready. Until then only the
                        // configure button shows.
                        if (creditsReady) {
                            // The click passes the clip picked for recognition and latestState, so
                            // generation starts from the state at click time.
                            Button(
                                onClick = { selectClipAndGenerateCaption(viewModel, selectedClipForRecognition, latestState) },
                                enabled = !busy,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("captioncut_generate")
                            ) {
                                Text(stringResource(R.string.cc_generate))
                            }
                        }
                    }
                }
                // No progress value is given, so this bar is indeterminate. It can show together
                // with the recognition block above it.
                if (analyzingSpeech) {
                    LinearProgressIndicator(Modifier.fillMaxWidth().testTag("captioncut_speech_analysis"))
                }
                // weight(1f) gives the list all the height left in the column, which keeps the
                // selection bar, when shown, at the bottom.
                LazyColumn(
                    Modifier.weight(1f).fillMaxWidth().testTag("captioncut_captions"),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // One item a list row, so the screen's scroll indexes hold.
                    items(allRows, key = { it.key }) { listRow ->
                        listRow.caption?.let { row ->
                            CaptionCutCaptionCard(
                                row = row,
                                enabled = !busy,
                                active = row.key == captionRows.getOrNull(currentIndex)?.key,
                                selected = row.key in selectedKeys.value,
                                onOpen = { onEdit(row.key) },
                                onToggle = { onToggleSelected(row.key) },
                                onSeek = { viewModel.seekTo(row.startMs) }
                            )
                        }
                        // A speech row is active while the playhead is inside its half-open range.
                        // With startMs 1000 and endMs 2000, a position of 1000 is active and 2000
                        // is not. A list row holding both a caption and a speech row draws both
                        // cards in one item.
                        listRow.speech?.let { row ->
                            CaptionCutSpeechCard(
                                row = row,
                                enabled = !busy,
                                selected = row.key in selectedKeys.value,
                                active = playbackPosition >= row.startMs && playbackPosition < row.endMs,
                                onSeek = { viewModel.seekTo(row.startMs) },
                                onToggle = { onToggleSelected(row.key) }
                            )
                        }
                    }
                }
                // The bar appears only with at least one selection. It gets selectedKeys and
                // layoutDraft themselves, so its actions can clear the selection or open a draft.
                if (selectedCount > 0) {
                    Surface(tonalElevation = 3.dp) {
                        CaptionCutActionRow(
                            selectedCount = selectedCount,
                            selectedDuration = selectedDuration,
                            busy = busy,
                            intervalBounds = selectedVisualRange,
                            state = latestState,
                            viewModel = viewModel,
                            selectedIds = selectedReference,
                            selectedMarkerKeys = selectedMarkers,
                            selectedKeys = selectedKeys,
                            layoutDraft = layoutDraft,
                            selectedSpeechRows = selectedSpeechRows
                        )
                    }
                }
            }
        }
        // Over the toolbar, preview and list, at the top end.
        draft?.let { style ->
            Surface(
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 56.dp, end = 8.dp).width(264.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color(0xF21C252B),
                border = BorderStroke(1.dp, captionCutGold.copy(alpha = 0.55f)),
                shadowElevation = 12.dp
            ) {
                // The panel gets the draft's MutableState as well as its value, so it can change
                // or clear the draft. Clearing it removes this panel and re-enables undo, redo and
                // seeking.
                CaptionCutLayoutSection(style, viewModel, layoutDraft)
            }
        }
    }
}
