/*
 * Renders the caption-cut editor inside a BoxWithConstraints: a toolbar, the preview or an
 * open-failure message, the transport, the lazy caption list, a selection bar and a floating style
 * panel. Almost all state comes from the caller as State or MutableState holders. Delegated
 * properties read them, and the var delegates write selection, editing and menu changes back. The
 * same holders are passed on to the menu, selection bar and style helpers, so every part sees the
 * same values. Edits go to EditorViewModel. Each action is gated by busy, and undo, redo and
 * transport are also gated by an open layout draft.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TextOverlay

/**
 * Accent colour for the back icon, title, menu label and style-panel border. Internal visibility
 * lets the rest of the module use it too.
 */
internal val captionCutGold = Color(0xFFE6BE78)

// Content of the editor's BoxWithConstraints: the toolbar, the preview, the transport, the caption
// list, the selection bar and the floating caption style panel.
@Composable
private fun BoxWithConstraintsScope.CaptionCutEditorContent(
    editorState: State<EditorState>,
    busy: Boolean,
    model: EditorViewModel,
    clips: List<Clip>,
    processing: Boolean,
    pendingClip: Clip?,
    listState: LazyListState,
    listRows: List<CaptionCutListRow>,
    rows: List<CaptionCutListRow>,
    activeIndex: Int,
    positionState: State<Long>,
    selectedCount: Int,
    context: Context,
    onBack: () -> Unit,
    layoutDraftState: MutableState<CaptionStyle?>,
    menuExpandedState: MutableState<Boolean>,
    speechRows: List<CaptionCutListRow>,
    currentResidualGap: Pair<Long, Long>?,
    showSpeedState: MutableState<Boolean>,
    videoTitle: TextOverlay?,
    showTitleState: MutableState<Boolean>,
    showFollowAdState: MutableState<Boolean>,
    showCommonWordsState: MutableState<Boolean>,
    selectedKeysState: MutableState<Set<String>>,
    previewClip: Clip?,
    activeVideoTitle: TextOverlay?,
    showCredentialsState: MutableState<Boolean>,
    credentialsReadyState: MutableState<Boolean>,
    analyzingSpeechState: State<Boolean>,
    editingKeyState: MutableState<String?>,
    selectedDuration: Long,
    intervalBounds: Pair<Long, Long>?,
    selectedIds: Map<String, String>,
    selectedMarkerKeys: Set<String>,
    selectedSpeechRows: List<CaptionCutListRow>
) {
    // Reading through `by` makes this composable recompose when a holder changes. Writes to the
    // var delegates go straight into the caller's MutableState.
    val state by editorState
    val position by positionState
    val layoutDraft by layoutDraftState
    var menuExpanded by menuExpandedState
    var showCredentials by showCredentialsState
    val credentialsReady by credentialsReadyState
    val analyzingSpeech by analyzingSpeechState
    var selectedKeys by selectedKeysState
    var editingKey by editingKeyState
    // The height comes from the box's maxWidth and maxHeight and the project aspect ratio, which
    // is why this body is an extension on BoxWithConstraintsScope.
    val previewHeight = captionCutCompactPreviewHeight(maxWidth, maxHeight, state.project.aspectRatio)
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(Color(0xFF101820), Color(0xFF1D2328))
                    )
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back is never disabled. Busy, the draft holder and the state holder are handed to
            // captionCutLeave, which decides what leaving means.
            IconButton(onClick = { captionCutLeave(busy, model, context, onBack, layoutDraftState, editorState) }) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    stringResource(R.string.captions_back),
                    tint = captionCutGold
                )
            }
            Text(
                text = stringResource(R.string.cc_title),
                modifier = Modifier.weight(1f),
                color = captionCutGold,
                style = MaterialTheme.typography.titleMedium
            )
            // Undo needs a non-empty undo stack, no running work and no open style draft. Redo
            // below follows the same rule with the redo stack.
            IconButton(
                onClick = model::undo,
                enabled = state.undoStack.isNotEmpty() && !busy && layoutDraft == null
            ) {
                Icon(Icons.AutoMirrored.Filled.Undo, stringResource(R.string.btn_undo))
            }
            IconButton(
                onClick = model::redo,
                enabled = state.redoStack.isNotEmpty() && !busy && layoutDraft == null
            ) {
                Icon(Icons.AutoMirrored.Filled.Redo, stringResource(R.string.btn_redo))
            }
            // The Box anchors the dropdown to the menu button so the popup opens next to it.
            Box {
                TextButton(
                    onClick = { menuExpanded = true },
                    enabled = !busy,
                    modifier = Modifier.testTag("captioncut_menu")
                ) {
                    Text("•••", color = captionCutGold)
                }
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false }
                ) {
                    // The menu items get the holders themselves, not values, so they can close the
                    // menu, open dialogs or change the selection by writing shared state.
                    captionCutMenuItems(
                        clips = clips,
                        viewModel = model,
                        rows = rows,
                        state = editorState,
                        activeIndex = activeIndex,
                        busy = busy,
                        speechRows = speechRows,
                        currentResidualGap = currentResidualGap,
                        layoutDraft = layoutDraftState,
                        menuExpanded = menuExpandedState,
                        showSpeed = showSpeedState,
                        videoTitle = videoTitle,
                        showTitle = showTitleState,
                        showFollowAd = showFollowAdState,
                        showCommonWords = showCommonWordsState,
                        selectedKeys = selectedKeysState
                    )
                }
            }
        }
        // A missing project, a failed open or a partial restore replaces everything below the
        // toolbar with one message. The toolbar stays usable.
        if (state.projectNotFound || state.projectOpenFailed || state.partialRestore != null) {
            Text(
                text = stringResource(R.string.cc_open_failed),
                modifier = Modifier.padding(20.dp)
            )
        } else {
            Box(Modifier.fillMaxWidth().height(previewHeight)) {
                // The primary audio clip is the clip with the latest timelineStartMs at or before
                // the playhead. For example, with clips starting at 0, 5000 and 9000 and position
                // 7000, the 5000 clip is chosen. Before the first clip it is null. Play, pause and
                // scrub are ignored while busy.
                PreviewPanel(
                    engine = model.engine,
                    currentPositionMs = position,
                    totalDurationMs = state.totalDurationMs,
                    isPlaying = state.isPlaying,
                    isPlaybackRequested = state.isPlaybackRequested,
                    modifier = Modifier.fillMaxSize(),
                    aspectRatio = state.project.aspectRatio,
                    frameRate = state.project.frameRate,
                    onPlayPause = {
                        if (!busy) {
                            model.togglePlayback()
                        }
                    },
                    onScrub = { if (!busy) model.seekTo(it) },
                    activeClip = previewClip,
                    primaryAudioClip = clips.filter { it.timelineStartMs <= position }.maxByOrNull { it.timelineStartMs },
                    compactMode = true,
                    overlay = { captionCutPreviewOverlay(activeVideoTitle, rows, activeIndex, model, layoutDraftState) }
                )
            }
            // The transport is disabled while busy or while a style draft is open, and it seeks
            // through the view model directly.
            CaptionCutCompactTransport(
                currentPositionMs = position,
                totalDurationMs = state.totalDurationMs,
                isPlaying = state.isPlaying,
                enabled = !busy && layoutDraft == null,
                onSeek = model::seekTo
            )
            // With no clips only a notice is added; the caption list below is still laid out.
            if (clips.isEmpty()) {
                Text(
                    text = stringResource(R.string.cc_no_video),
                    modifier = Modifier.padding(16.dp)
                )
            }
            // The progress bar shows only while speech analysis runs and sits directly above the
            // list.
            if (analyzingSpeech) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }
            // weight(1f) gives the list all remaining height, which keeps the selection bar pinned
            // under it.
            LazyColumn(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .testTag("captioncut_captions"),
                state = listState,
                contentPadding = PaddingValues(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // Items are keyed by row.key, so row state follows the row when the list changes.
                // The keys must be unique within listRows, because LazyColumn rejects duplicate
                // keys.
                items(
                    items = listRows,
                    key = { it.key }
                ) { row ->
                    when (row) {
                        is CaptionCutListRow.Speech -> {
                            // A tap on an unselected row replaces the selection with that row and
                            // seeks to its start. A tap on a row that is already selected seeks
                            // and opens it for editing. A long press adds the row to the selection
                            // and closes any editor. getOrNull means an activeIndex out of range,
                            // such as -1, marks no row active.
                            CaptionCutRowCard(
                                row = row,
                                selected = row.key in selectedKeys,
                                editingKey = editingKey,
                                active = row.id == rows.getOrNull(activeIndex)?.id,
                                onClick = {
                                    if (busy) return@CaptionCutRowCard
                                    if (row.key in selectedKeys) {
                                        model.seekTo(row.startMs)
                                        editingKey = row.key
                                    } else {
                                        selectedKeys = setOf(row.key)
                                        model.seekTo(row.startMs)
                                    }
                                },
                                onLongClick = {
                                    selectedKeys = selectedKeys + row.key
                                    editingKey = null
                                },
                                onEditingKeyChanged = { editingKey = it },
                                onSave = { startMs, endMs, text ->
                                    if (!busy) {
                                        // The edited start and end are mapped back through
                                        // restoreCaptionCutClipTimelineMs before cutting. The clip
                                        // is then split at the end first and at the start second,
                                        // both times by row.clipId.
                                        val cutStart = restoreCaptionCutClipTimelineMs(row.clipId, startMs)
                                        val cutEnd = restoreCaptionCutClipTimelineMs(row.clipId, endMs)
                                        model.splitClip(row.clipId, cutEnd)
                                        model.splitClip(row.clipId, cutStart)
                                        // The caption to rewrite is the clip's first caption
                                        // overlapping the open interval (cutStart, cutEnd). For a
                                        // cut of 2000 to 4000, a caption spanning 3500 to 6000
                                        // matches, but one spanning 4000 to 5000 does not. With no
                                        // match, the text is dropped and editing still closes.
                                        val captionId = model.captionsByClip[row.clipId]
                                            .orEmpty()
                                            .firstOrNull {
                                                cutStart < it.endTimeMs && cutEnd > it.startTimeMs
                                            }?.id
                                        if (captionId != null) {
                                            model.updateCaption(captionId, text)
                                        }
                                        editingKey = null
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                onTrimZero = {
                                    if (!busy) {
                                        // Trims at the row start, clamped up to the clip's
                                        // timeline start, so a row that begins before its clip
                                        // trims at the clip edge. The selection is cleared
                                        // afterwards.
                                        model.trimClipBoundary(row.clipId, row.startMs.coerceAtLeast(row.clipTimelineStartMs))
                                        selectedKeys = emptySet()
                                    }
                                },
                                onTrimMax = {
                                    if (!busy) {
                                        // Trims at the row end, clamped down to the clip's
                                        // timeline end. The selection is cleared afterwards.
                                        model.trimClipBoundary(row.clipId, row.endMs.coerceAtMost(row.clipTimelineEndMs))
                                        selectedKeys = emptySet()
                                    }
                                }
                            )
                        }

                        is CaptionCutListRow.CaptionSource -> {
                            // Caption-source rows use the same tap and long-press rules as speech
                            // rows. On save, the unconverted start, end and text go to
                            // updateCaptionCue by row.id, without splitting any clip. Both trim
                            // actions do nothing here.
                            CaptionCutRowCard(
                                row = row,
                                selected = row.key in selectedKeys,
                                editingKey = editingKey,
                                active = row.id == rows.getOrNull(activeIndex)?.id,
                                onClick = {
                                    if (busy) return@CaptionCutRowCard
                                    if (row.key in selectedKeys) {
                                        model.seekTo(row.startMs)
                                        editingKey = row.key
                                    } else {
                                        selectedKeys = setOf(row.key)
                                        model.seekTo(row.startMs)
                                    }
                                },
                                onLongClick = {
                                    selectedKeys = selectedKeys + row.key
                                    editingKey = null
                                },
                                onEditingKeyChanged = { editingKey = it },
                                onSave = { startMs, endMs, text ->
                                    if (!busy) {
                                        model.updateCaptionCue(row.id, startMs, endMs, text)
                                        editingKey = null
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                onTrimZero = {},
                                onTrimMax = {}
                            )
                        }

                        is CaptionCutListRow.Marker -> {
                            // Marker rows cannot be selected or edited. A tap only seeks to the
                            // marker start, and not while busy.
                            CaptionCutMarkerRow(
                                row = row,
                                active = row.id == rows.getOrNull(activeIndex)?.id,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = { if (!busy) model.seekTo(row.startMs) }
                            )
                        }
                    }
                }
            }
            // The selection bar appears only while something is selected. It receives the
            // selection and draft holders so it can change or clear them.
            if (selectedCount > 0) {
                Surface(tonalElevation = 3.dp) {
                    captionCutSelectionBar(
                        selectedCount = selectedCount,
                        selectedDuration = selectedDuration,
                        busy = busy,
                        activeRange = intervalBounds,
                        state = editorState,
                        viewModel = model,
                        selectedSourceIds = selectedIds,
                        selectedMarkerIds = selectedMarkerKeys,
                        selectedKeys = selectedKeysState,
                        layoutDraft = layoutDraftState,
                        selectedSpeechRows = selectedSpeechRows
                    )
                }
            }
        }
    }
    // The style panel is drawn after the Column in the same Box, so it floats over the top-right
    // corner, offset 56dp down to clear the toolbar. It shows whenever a draft style exists and
    // gets the same draft holder that disables undo, redo and transport.
    layoutDraft?.let { style ->
        Surface(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 56.dp, end = 8.dp)
                .width(264.dp),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xF21C252B),
            border = BorderStroke(1.dp, captionCutGold.copy(alpha = 0.55f)),
            shadowElevation = 12.dp
        ) {
            captionCutStyleSurface(
                style = style,
                viewModel = model,
                layoutDraft = layoutDraftState
            )
        }
    }
}
