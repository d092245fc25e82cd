/*
 * Holds the small helpers and wrappers for the CaptionCut editor screen. Screen state is passed
 * around as Compose State and MutableState holders rather than plain values, and paired read and
 * set helpers unwrap them, so each read sees the value at the moment of the call.
 * leaveCaptionCutEditor either shows a toast or closes open work, saves and navigates back.
 * observeLifecycleStop pauses playback on ON_STOP for as long as it stays in composition.
 * CaptionCutEditorScreenPaddedContent applies the scaffold padding and hands every holder on to
 * CaptionCutEditorScreenContent together with its BoxWithConstraints scope.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalsavan.editor.R
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TextOverlay

/**
 * Reading .value inside composition subscribes the caller, so it recomposes when the holder
 * changes; reading it from a callback only takes the current value.
 */
private fun readEditorState(state: State<EditorState>): EditorState = state.value

internal fun readPosition(position: State<Long>): Long = position.value

/**
 * Each read and set pair below wraps one MutableState<Boolean> flag, and a write is seen by every
 * reader that shares the same holder instance.
 */
private fun readCredentialsReady(credentialsReady: MutableState<Boolean>): Boolean =
    credentialsReady.value

private fun setCredentialsReady(credentialsReady: MutableState<Boolean>, value: Boolean) {
    credentialsReady.value = value
}

private fun readShowCredentials(showCredentials: MutableState<Boolean>): Boolean =
    showCredentials.value

private fun setShowCredentials(showCredentials: MutableState<Boolean>, value: Boolean) {
    showCredentials.value = value
}

private fun readShowTitle(showTitle: MutableState<Boolean>): Boolean =
    showTitle.value

private fun setShowTitle(showTitle: MutableState<Boolean>, value: Boolean) {
    showTitle.value = value
}

private fun readShowSpeed(showSpeed: MutableState<Boolean>): Boolean =
    showSpeed.value

private fun setShowSpeed(showSpeed: MutableState<Boolean>, value: Boolean) {
    showSpeed.value = value
}

private fun readShowFollowAd(showFollowAd: MutableState<Boolean>): Boolean =
    showFollowAd.value

private fun setShowFollowAd(showFollowAd: MutableState<Boolean>, value: Boolean) {
    showFollowAd.value = value
}

private fun readShowCommonWords(showCommonWords: MutableState<Boolean>): Boolean =
    showCommonWords.value

private fun setShowCommonWords(showCommonWords: MutableState<Boolean>, value: Boolean) {
    showCommonWords.value = value
}

private fun readMenuExpanded(menuExpanded: MutableState<Boolean>): Boolean =
    menuExpanded.value

private fun setMenuExpanded(menuExpanded: MutableState<Boolean>, value: Boolean) {
    menuExpanded.value = value
}

private fun readAnalyzingSpeech(analyzingSpeech: State<Boolean>): Boolean = analyzingSpeech.value

private fun readLiveState(liveState: State<EditorState>): EditorState = liveState.value

/**
 * A null key is stored and returned as is; setEditingKey writes it back without any checks.
 */
private fun readEditingKey(editingKey: MutableState<String?>): String? = editingKey.value

internal fun setEditingKey(editingKey: MutableState<String?>, key: String?) {
    editingKey.value = key
}

/**
 * The set type is read-only, so callers must build a new set and assign it through
 * setSelectedKeys; that assignment is what notifies the readers.
 */
internal fun readSelectedKeys(selectedKeys: MutableState<Set<String>>): Set<String> =
    selectedKeys.value

internal fun setSelectedKeys(selectedKeys: MutableState<Set<String>>, keys: Set<String>) {
    selectedKeys.value = keys
}

/**
 * leaveCaptionCutEditor treats a non-null draft as an open layout adjustment that it has to end
 * before leaving.
 */
internal fun readLayoutDraft(layoutDraft: MutableState<CaptionStyle?>): CaptionStyle? =
    layoutDraft.value

private fun setLayoutDraft(layoutDraft: MutableState<CaptionStyle?>, style: CaptionStyle?) {
    layoutDraft.value = style
}

/**
 * Handles leaving the screen: when busy it only shows the cc_busy toast; otherwise it ends any
 * layout adjustment, stops playback, saves the project and then calls onBack.
 */
private fun leaveCaptionCutEditor(
    busy: Boolean,
    viewModel: EditorViewModel,
    context: Context,
    onBack: () -> Unit,
    layoutDraft: MutableState<CaptionStyle?>,
    state: State<EditorState>,
) {
    // While busy nothing else runs, so there is no save and no navigation.
    if (busy) {
        viewModel.showToast(context.getString(R.string.cc_busy))
    } else {
        // These steps run in a fixed order: the draft is closed and playback stopped before
        // saveProject, and onBack comes last, after saving.
        if (readLayoutDraft(layoutDraft) != null) viewModel.endCaptionLayoutAdjustment()
        // togglePlayback flips the playback state, so it is guarded by isPlaybackRequested;
        // calling it without the guard would start playback on a paused project.
        if (readEditorState(state).isPlaybackRequested) viewModel.togglePlayback()
        viewModel.saveProject()
        onBack()
    }
}

/**
 * Keyed on Unit, the effect registers once when it enters composition. A later lifecycleOwner or
 * viewModel passed in is not picked up until the effect leaves composition and enters again.
 */
@Composable
private fun observeLifecycleStop(
    lifecycleOwner: LifecycleOwner,
    viewModel: EditorViewModel,
    liveState: State<EditorState>,
) = DisposableEffect(Unit) {
    // liveState is read when the event arrives rather than at registration, so the check uses the
    // current playback request.
    val observer = LifecycleEventObserver { _, event ->
        // Stop playback when the app leaves the foreground.
        if (event == Lifecycle.Event.ON_STOP && readLiveState(liveState).isPlaybackRequested) viewModel.togglePlayback()
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops it from firing after the screen has left composition.
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

@Composable
internal fun CaptionCutEditorSnackbarHost(snackbar: SnackbarHostState) {
    SnackbarHost(snackbar)
}

/**
 * Lays out the screen body inside the scaffold padding and forwards all arguments unchanged to
 * CaptionCutEditorScreenContent.
 */
@Composable
internal fun CaptionCutEditorScreenPaddedContent(
    state: State<EditorState>,
    busy: Boolean,
    viewModel: EditorViewModel,
    clips: List<Clip>,
    processing: Boolean,
    pendingClip: Clip?,
    listState: LazyListState,
    listRows: List<CaptionCutRow>,
    rows: List<CaptionCutRow>,
    activeIndex: Int,
    position: State<Long>,
    selectedCount: Int,
    context: Context,
    onBack: () -> Unit,
    layoutDraft: MutableState<CaptionStyle?>,
    menuExpanded: MutableState<Boolean>,
    speechRows: List<CaptionCutSpeechRow>,
    currentResidualGap: Pair<Long, Long>?,
    showSpeed: MutableState<Boolean>,
    videoTitle: TextOverlay?,
    showTitle: MutableState<Boolean>,
    showFollowAd: MutableState<Boolean>,
    showCommonWords: MutableState<Boolean>,
    selectedKeys: MutableState<Set<String>>,
    previewClip: Clip?,
    activeVideoTitle: TextOverlay?,
    showCredentials: MutableState<Boolean>,
    credentialsReady: MutableState<Boolean>,
    analyzingSpeech: State<Boolean>,
    editingKey: MutableState<String?>,
    selectedDuration: Long,
    intervalBounds: Pair<Long, Long>?,
    selectedIds: Map<String, String>,
    selectedMarkerKeys: Set<String>,
    selectedSpeechRows: List<CaptionCutSpeechRow>,
    padding: PaddingValues,
) {
    // Fill the body inside the scaffold padding.
    BoxWithConstraints(Modifier.fillMaxSize().padding(padding)) {
        // Passes the BoxWithConstraints scope as scope, so the content receives the constraints of
        // the padded area.
        CaptionCutEditorScreenContent(
            state = state,
            busy = busy,
            viewModel = viewModel,
            clips = clips,
            processing = processing,
            pendingClip = pendingClip,
            listState = listState,
            listRows = listRows,
            rows = rows,
            activeIndex = activeIndex,
            position = position,
            selectedCount = selectedCount,
            context = context,
            onBack = onBack,
            layoutDraft = layoutDraft,
            menuExpanded = menuExpanded,
            speechRows = speechRows,
            currentResidualGap = currentResidualGap,
            showSpeed = showSpeed,
            videoTitle = videoTitle,
            showTitle = showTitle,
            showFollowAd = showFollowAd,
            showCommonWords = showCommonWords,
            selectedKeys = selectedKeys,
            previewClip = previewClip,
            activeVideoTitle = activeVideoTitle,
            showCredentials = showCredentials,
            credentialsReady = credentialsReady,
            analyzingSpeech = analyzingSpeech,
            editingKey = editingKey,
            selectedDuration = selectedDuration,
            intervalBounds = intervalBounds,
            selectedIds = selectedIds,
            selectedMarkerKeys = selectedMarkerKeys,
            selectedSpeechRows = selectedSpeechRows,
            scope = this,
        )
    }
}
