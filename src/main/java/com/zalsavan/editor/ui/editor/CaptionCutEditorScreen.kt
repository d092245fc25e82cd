/*
 * Drives the caption-cut editor by collecting the view model's editor state and playhead, deriving
 * caption rows, speech rows, selection and the row under the playhead, and handing all of it to
 * CaptionCutEditorContent inside a Scaffold. Dialog flags live here as MutableState holders, and
 * several holders are passed down whole so the content can open dialogs or change the selection
 * directly. Side effects keep the screen on during AI work, save the project on pause, show toasts
 * as snackbars, auto-scroll the list during playback and select a default clip. After the
 * Scaffold, the flags and the export display value decide which dialogs are drawn.
 */
package com.zalsavan.editor.ui.editor

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.exoplayer.ExoPlayer
import com.zalsavan.editor.BuildConfig
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeechRow
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.engine.DoubaoCredentialStore
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.captionCutPendingClip
import com.zalsavan.editor.engine.captionCutSpeechRows
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.TrackType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@Composable
fun CaptionCutEditorScreen(
    onBack: () -> Unit,
    viewModel: EditorViewModel = hiltViewModel()
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val playbackPosition by viewModel.playheadMs.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val engine = viewModel.engine

    // Debug builds report the player state once per second.
    LaunchedEffect(engine) {
        // In release builds the effect returns at once, so the loop below never starts.
        if (BuildConfig.DEBUG) {
            while (true) {
                val player = viewModel.engine.player
                val diagnostic = JSONObject()
                    .put("position", player.currentPosition)
                    .put("duration", player.duration)
                    .put("playing", player.isPlaying)
                    .put("requested", player.playWhenReady)
                    .put("state", player.playbackState)
                    .put("suppression", player.playbackSuppressionReason)
                    .put("errorCode", player.playerError?.errorCode)
                    .put("error", player.playerError?.message)
                    .apply {
                        // Reflection reads the private playerHolders list and each holder's player
                        // field to report per-sequence state; any Throwable is swallowed, so the
                        // line is still logged with only the top-level fields and no "sequences"
                        // entry.
                        try {
                            val holdersField = player.javaClass.getDeclaredField("playerHolders")
                            holdersField.isAccessible = true
                            put("sequences", JSONArray((holdersField.get(player) as List<*>).map { holder ->
                                val playerField = holder!!.javaClass.getDeclaredField("player")
                                playerField.isAccessible = true
                                val sequence = playerField.get(holder) as ExoPlayer
                                JSONObject()
                                    .put("state", sequence.playbackState)
                                    .put("position", sequence.currentPosition)
                                    .put("buffered", sequence.bufferedPosition)
                                    .put("playing", sequence.isPlaying)
                                    .put("renderedFrames", sequence.videoDecoderCounters?.renderedOutputBufferCount)
                                    .put("skippedFrames", sequence.videoDecoderCounters?.skippedOutputBufferCount)
                            }))
                        } catch (_: Throwable) {}
                    }
                // The log call runs on the IO dispatcher, and the loop resumes afterwards in the
                // effect's own context.
                withContext(Dispatchers.IO) {
                    Log.i("ZalsaVanPlaybackDiagnostic", diagnostic.toString())
                }
                // The loop has no exit condition and stops only when the effect is cancelled at
                // this suspension point, when engine changes or the screen leaves composition.
                delay(1_000)
            }
        }
    }
    // The store is read once, on first composition; afterwards the flag changes only through the
    // credentials dialog's onSaved, which sets it to true.
    var credentialsReady by remember { mutableStateOf(DoubaoCredentialStore(context).read() != null) }
    var showCredentials by remember { mutableStateOf(false) }
    // Holders such as this one are kept as MutableState objects because they are passed to the
    // content or dialogs, which flip them without a callback.
    val showTitleState = remember { mutableStateOf(false) }
    var showTitle by showTitleState
    val speedState = remember { mutableStateOf(false) }
    var speedActive by speedState
    val followAdState = remember { mutableStateOf(false) }
    var followAdActive by followAdState
    var commonWordsActive by remember { mutableStateOf(false) }
    val moreExpanded = remember { mutableStateOf(false) }
    // videoTitle is the first gold-title overlay at any time, while activeVideoTitle also needs
    // the playhead in the half-open range, so an overlay spanning 0–3000 is active at 2999 but not
    // at 3000.
    val videoTitle = state.textOverlays.firstOrNull { it.templateId == "captioncut.gold-title.v1" }
    val activeVideoTitle = state.textOverlays.firstOrNull {
        it.templateId == "captioncut.gold-title.v1" &&
            playbackPosition >= it.startTimeMs && playbackPosition < it.endTimeMs
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val snackbarHostState = remember { SnackbarHostState() }

    // Clips from every track are merged into one list ordered by timeline start, and the list is
    // rebuilt only when the tracks change.
    val clips = remember(state.tracks) {
        state.tracks.flatMap { track -> track.clips }.sortedBy { clip -> clip.timelineStartMs }
    }
    val rows = remember(clips) { captionCutRows(clips) }
    val speechRows = remember(clips) { captionCutSpeechRows(clips) }
    val residualGaps = remember(state.tracks) {
        CaptionCutTimelineEditor.residualCaptionGaps(state.tracks)
    }
    // Unlike the half-open row checks, a gap range includes both ends, so a playhead exactly on
    // range.second still counts.
    val currentResidualRange = residualGaps.firstOrNull { range ->
        playbackPosition in range.first..range.second
    }
    // Caption and speech rows share one list ordered by start; sortedBy is stable, so on equal
    // starts captions stay ahead of speech rows.
    val allRows = remember(rows, speechRows) {
        (rows.map { CaptionCutListRow(caption = it) } + speechRows.map { CaptionCutListRow(speech = it) })
            .sortedBy { it.start }
    }
    val selectedClipForRecognition = captionCutPendingClip(clips)
    val previewClip = previewClipForDisplay(clips, playbackPosition, state.totalDurationMs)
    val processing = state.aiProcessingTool != null
    val exporting = state.exportState == ExportState.EXPORTING
    val analyzingSpeech by viewModel.speechAnalysisBusy.collectAsStateWithLifecycle()
    val busy = processing || exporting || analyzingSpeech
    val latestState = rememberUpdatedState(state)
    var editingKey by remember { mutableStateOf<String?>(null) }
    val selectedKeysState = remember { mutableStateOf(setOf<String>()) }
    var selectedKeys by selectedKeysState
    val layoutDraftState = remember { mutableStateOf<CaptionStyle?>(null) }
    var layoutDraft by layoutDraftState
    val editingRow = rows.firstOrNull { it.key == editingKey }
    val selectedRows = remember(rows, selectedKeys) { rows.filter { it.key in selectedKeys } }
    val selectedSpeechRows = remember(speechRows, selectedKeys) { speechRows.filter { it.key in selectedKeys } }
    // A visual range exists only when exactly two caption rows and no speech rows are selected;
    // rows at 1000–2000 and 5000–6000 give 1000 to 6000.
    val selectedVisualRange = selectedRows
        .takeIf { it.size == 2 && selectedSpeechRows.isEmpty() }
        ?.let { it.minOf(CaptionCutRow::startMs) to it.maxOf(CaptionCutRow::endMs) }
    val selectedMarkers = selectedSpeechRows.mapTo(mutableSetOf(), CaptionCutSpeechRow::key)
    val selectedCount = selectedRows.size + selectedSpeechRows.size
    // Selected captions are grouped by owning clip id, giving a map from clip id to the set of
    // caption ids in that clip.
    val selectedReference = remember(selectedRows) {
        selectedRows.groupBy { row -> row.clip.id }.mapValues { (_, rows) ->
            rows.mapTo(mutableSetOf()) { it.caption.id }
        }
    }
    // The removed duration comes from running deleteCaptions over the current tracks with the
    // selection and reading removedMs; the returned tracks are not stored, so the value only feeds
    // the content as a figure, and it is 0 when nothing is selected.
    val selectedDuration = remember(state.tracks, selectedReference, selectedMarkers) {
        if (selectedCount == 0) 0L else {
            CaptionCutTimelineEditor.deleteCaptions(
                state.tracks,
                selectedReference,
                selectedMarkers,
                true
            ).removedMs
        }
    }
    val listState = rememberLazyListState()
    // Stays -1 when no caption covers the playhead, so rows.getOrNull below yields no key.
    val currentIndex = rows.indexOfFirst {
        playbackPosition >= it.startMs && playbackPosition < it.endMs
    }
    // A speech row under the playhead takes priority over the caption row at currentIndex when
    // picking the list position to follow.
    val currentListIndex = allRows.indexOfFirst { row ->
        row.key == (speechRows.firstOrNull {
            playbackPosition >= it.startMs && playbackPosition < it.endMs
        }?.key ?: rows.getOrNull(currentIndex)?.key)
    }
    val window = LocalView.current
    // The earlier keepScreenOn value is restored on dispose, and the effect re-runs whenever
    // processing or speech analysis starts or stops.
    DisposableEffect(window, processing, analyzingSpeech) {
        val was = window.keepScreenOn
        if (processing || analyzingSpeech) window.keepScreenOn = true
        onDispose { window.keepScreenOn = was }
    }

    LaunchedEffect(allRows) {
        // Keys of rows that no longer exist are dropped, so the selection never counts rows
        // removed by an edit.
        selectedKeys = selectedKeys intersect allRows.mapTo(mutableSetOf(), CaptionCutListRow::key)
    }

    LaunchedEffect(clips) {
        // busy is the value from the composition that launched the effect, so a change to clips
        // made while busy is skipped and is not retried when work ends.
        if (!busy) viewModel.simplifyCaptionChinese()
    }

    LaunchedEffect(currentListIndex, state.isPlaying) {
        // Scrolling happens only during playback, when a row is current and the user is not
        // scrolling, and only if that row is off screen, so the list does not move while the
        // current item is already visible.
        if (state.isPlaying && currentListIndex >= 0 && !listState.isScrollInProgress) {
            val visible = listState.layoutInfo.visibleItemsInfo.map { it.index }
            if (currentListIndex !in visible) listState.animateScrollToItem(currentListIndex)
        }
    }

    fun leave() {
        // While processing, exporting or analysing, leaving is ignored; the BackHandler below
        // stays enabled, so the system back press is consumed and nothing happens.
        if (busy) return
        layoutDraft = null
        viewModel.hideCaptionCutExportSheet()
        onBack()
    }

    BackHandler {
        leave()
    }

    DisposableEffect(lifecycleOwner) {
        // The observer is created once per lifecycle owner, so it reads latestState to see the
        // tracks at the moment of the pause rather than those captured when it was made.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                val pausedState = latestState.value
                val pausedDraft = pausedState.tracks
                // Saving happens only for an open project whose tracks differ from the last saved
                // tracks.
                if (pausedState.hasProject && pausedDraft != pausedState.savedTracks) viewModel.saveProject()
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose { lifecycleOwner.lifecycle.removeObserver(lifecycleObserver) }
    }

    LaunchedEffect(state.toastMessage) {
        // The effect is keyed on the message text, so the same message posted twice in a row shows
        // only once.
        state.toastMessage?.let { snackbarHostState.showSnackbar(it) }
    }
    LaunchedEffect(clips.map { it.id }) {
        // Keyed on the ordered clip ids; when nothing is selected, the earliest clip by timeline
        // start becomes the selection.
        if (state.selectedClipId == null) clips.firstOrNull()?.let { viewModel.selectClip(it.id) }
    }
    // distinct keeps first-occurrence order, so preloading re-runs when the set of source URIs or
    // their order of appearance changes, not on every clip edit.
    val canvasPreloadKey = clips.map { it.sourceUri.toString() }.distinct()
    LaunchedEffect(canvasPreloadKey) {
        viewModel.preloadCaptionCutCanvasDefaults()
    }

    // The content gets read-only derived values plus the raw selection, layout-draft, menu, title
    // and follow-ad holders, and simple lambdas for the other dialogs.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        CaptionCutEditorContent(
            paddingValues = padding,
            busy = busy,
            viewModel = viewModel,
            clips = clips,
            allRows = allRows,
            captionRows = rows,
            currentIndex = currentIndex,
            selectedCount = selectedCount,
            onBack = { leave() },
            speechRows = speechRows,
            selectedDuration = selectedDuration,
            selectedVisualRange = selectedVisualRange,
            selectedReference = selectedReference,
            selectedMarkers = selectedMarkers,
            selectedSpeechRows = selectedSpeechRows,
            selectedClipForRecognition = selectedClipForRecognition,
            visiblePreviewClip = previewClip,
            videoTitle = videoTitle,
            activeVideoTitle = activeVideoTitle,
            listState = listState,
            layoutDraft = layoutDraftState,
            menuExpanded = moreExpanded,
            showCredentialsDialog = { showCredentials = true },
            showSpeedDialog = { speedActive = true },
            showTitleDialog = showTitleState,
            showFollowAdDialog = followAdState,
            showCommonWordsDialog = { commonWordsActive = true },
            onEdit = { key -> editingKey = key },
            selectedKeys = selectedKeysState,
            onToggleSelected = { key ->
                selectedKeys = selectedKeys.toMutableSet().also { if (!it.add(key)) it.remove(key) }
            },
            aiProcessing = processing,
            analyzingSpeech = analyzingSpeech,
            currentResidualRange = currentResidualRange,
            creditsReady = credentialsReady,
            state = state,
            latestState = latestState,
            playbackPosition = playbackPosition
        )
    }

    if (speedActive) {
        // The title slot is an empty composable, so only the speed section and the dismiss button
        // show.
        AlertDialog(
            onDismissRequest = { speedActive = false },
            confirmButton = { CaptionSpeedDismissButton(speedState) },
            title = {},
            text = { CaptionCutSpeedSection(clips, busy, viewModel) }
        )
    }
    if (commonWordsActive) {
        CaptionCutCommonWordsDialog(
            onDismiss = { commonWordsActive = false },
            onApplyCurrent = viewModel::applyCaptionCutCommonWords
        )
    }
    if (showCredentials) {
        // The dialog is told whether credentials already exist; a save marks them ready and closes
        // the dialog.
        DoubaoCredentialsDialog(
            configured = credentialsReady,
            onDismiss = { showCredentials = false },
            onSaved = {
                credentialsReady = true
                showCredentials = false
            }
        )
    }
    if (showTitle) {
        // With no gold-title overlay the dialog starts from an empty string.
        CaptionCutTitleDialog(
            initial = videoTitle?.text ?: "",
            onSave = {
                viewModel.saveCaptionCutTitle(it)
                showTitle = false
            },
            onDismiss = { showTitle = false }
        )
    }
    if (followAdActive) {
        // The dialog starts at the playhead, and its upper bound is the latest end of any video
        // clip: clips ending at 4000 and 9000 give 9000, and no video clips give 0.
        val start = playbackPosition
        val reference = state.tracks
            .asSequence()
            .filter { track -> track.type == TrackType.VIDEO }
            .flatMap { track -> track.clips.asSequence() }
            .maxOfOrNull { clip -> clip.timelineEndMs } ?: 0L
        CaptionCutFollowAdDialog(
            initialMs = start,
            maxMs = reference,
            onInsert = { duration ->
                viewModel.insertCaptionCutFollowAd(duration)
                followAdActive = false
            },
            onDismiss = { followAdActive = false }
        )
    }
    if (editingRow != null) {
        val edited = editingRow.caption
        // rows is ordered by start, so the next row is the caption that follows in time, possibly
        // in another clip.
        val nextRow = rows.getOrNull(rows.indexOf(editingRow) + 1)
        // Merging needs the next caption to sit on the same track as this one.
        val canMerge = nextRow != null && state.tracks.any { track ->
            track.clips.any { it.id == editingRow.clip.id } && track.clips.any { it.id == nextRow.clip.id }
        }
        // Save, split and merge all clear editingKey, which closes the dialog because editingRow
        // then resolves to null.
        CaptionCutEditDialog(
            caption = edited,
            enabled = !busy,
            onSave = { text ->
                viewModel.updateCaptionText(editingRow.clip.id, editingRow.caption, text)
                editingKey = null
            },
            onDismiss = { editingKey = null },
            canMerge = canMerge,
            onSplit = { text, before ->
                viewModel.splitCaption(editingRow.clip.id, editingRow.caption, text, before)
                editingKey = null
            },
            onMerge = { text ->
                viewModel.mergeCaption(editingRow.clip.id, editingRow.caption, text)
                editingKey = null
            }
        )
    }
    // A pending confirmation outranks the open sheet, and an export error with a message keeps the
    // sheet visible even after it was closed.
    when (
        captionCutExportDisplay(
            state.panels.isOpen(PanelId.EXPORT_SHEET),
            state.export.pendingConfirmation != null,
            state.exportState,
            state.exportErrorMessage
        )
    ) {
        // The let skips drawing when the pending confirmation is already gone by the time this
        // branch runs.
        CaptionCutExportDisplay.CONFIRMATION -> state.export.pendingConfirmation?.let { request ->
            ExportConfirmationDialog(
                request = request,
                onConfirm = viewModel::confirmPendingExport,
                onDismiss = viewModel::dismissPendingExport
            )
        }
        CaptionCutExportDisplay.EXPORT -> {
            AlertDialog(
                onDismissRequest = { if (!exporting) viewModel.hideCaptionCutExportSheet() },
                confirmButton = { CaptionCutExportButton(exporting, viewModel, latestState, context) },
                dismissButton = { CaptionCutCloseButton(exporting, viewModel) },
                title = { Text(stringResource(R.string.cc_export)) },
                text = { CaptionCutExportStatus(latestState, viewModel, context) }
            )
        }
        CaptionCutExportDisplay.CLOSED -> Unit
    }
}
