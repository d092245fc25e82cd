/*
 * Menu handlers for the caption cut editor each close the menu first, then either call into
 * EditorViewModel or change local Compose state. Handlers that open a dialog or edit timing first
 * stop playback when it is requested. Layout adjustment works in two steps: the menu handler seeds
 * a draft CaptionStyle from a row, then the preview overlay feeds each gesture into that draft.
 * Each changed draft is pushed back to the view model for every caption.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.TextOverlay

// This file holds one part of the caption cut editor screen: the menu actions that
// update editor state and the caption preview overlay with its layout adjustment.
// Members declared elsewhere in the class that this part uses:
//   private fun State<EditorState>.readEditorState(): EditorState
//   private fun MutableState<Boolean>.setShowTitle(value: Boolean)
//   private fun MutableState<Boolean>.setShowFollowAd(value: Boolean)
//   private fun MutableState<Boolean>.setMenuExpanded(value: Boolean)
//   internal fun MutableState<Set<String>>.selectedKeysValue(): Set<String>
//   internal fun MutableState<Set<String>>.setSelectedKeys(keys: Set<String>)
//   internal fun MutableState<CaptionStyle?>.layoutDraftValue(): CaptionStyle?
//   private fun MutableState<CaptionStyle?>.setLayoutDraft(style: CaptionStyle?)
internal fun applyAspectFromMenu(
    viewModel: EditorViewModel,
    aspect: AspectRatio,
    menuExpanded: MutableState<Boolean>
) {
    menuExpanded.setMenuExpanded(false)
    viewModel.updateProjectAspect(aspect)
}

internal fun beginLayoutAdjustFromMenu(
    viewModel: EditorViewModel,
    rows: List<CaptionCutRow>,
    activeIndex: Int,
    menuExpanded: MutableState<Boolean>,
    state: State<EditorState>,
    layoutDraft: MutableState<CaptionStyle?>
) {
    menuExpanded.setMenuExpanded(false)
    // togglePlayback is called only while isPlaybackRequested is true, so it is never invoked when
    // nothing has been asked to play.
    if (state.readEditorState().isPlaybackRequested) {
        viewModel.togglePlayback()
    }
    viewModel.beginCaptionLayoutAdjustment()
    // The draft starts from the active row's caption style. If activeIndex is out of range (for
    // example -1, or 5 with 3 rows), the first row is used instead. The draft stays null when rows
    // is empty or the chosen row has no caption.
    layoutDraft.setLayoutDraft((rows.getOrNull(activeIndex) ?: rows.firstOrNull())?.caption?.style)
}

internal fun showTitleFromMenu(
    viewModel: EditorViewModel,
    menuExpanded: MutableState<Boolean>,
    state: State<EditorState>,
    showTitle: MutableState<Boolean>
) {
    menuExpanded.setMenuExpanded(false)
    if (state.readEditorState().isPlaybackRequested) {
        viewModel.togglePlayback()
    }
    showTitle.setShowTitle(true)
}

internal fun showFollowAdFromMenu(
    viewModel: EditorViewModel,
    menuExpanded: MutableState<Boolean>,
    state: State<EditorState>,
    showFollowAd: MutableState<Boolean>
) {
    menuExpanded.setMenuExpanded(false)
    if (state.readEditorState().isPlaybackRequested) {
        viewModel.togglePlayback()
    }
    showFollowAd.setShowFollowAd(true)
}

internal fun analyzeSpeechFromMenu(viewModel: EditorViewModel, menuExpanded: MutableState<Boolean>) {
    menuExpanded.setMenuExpanded(false)
    viewModel.analyzeCaptionCutSpeech()
}

internal fun togglePauseKeysFromMenu(
    pauseKeys: Set<String>,
    menuExpanded: MutableState<Boolean>,
    selectedKeys: MutableState<Set<String>>
) {
    menuExpanded.setMenuExpanded(false)
    // If every pause key is already selected, all of them are removed; otherwise all are added.
    // For example, with {a} selected and pause keys {a,b}, the result is {a,b}, and a second call
    // gives {}. An empty pauseKeys set leaves the selection unchanged.
    selectedKeys.setSelectedKeys(
        if (selectedKeys.selectedKeysValue().containsAll(pauseKeys)) {
            selectedKeys.selectedKeysValue() - pauseKeys
        } else {
            selectedKeys.selectedKeysValue() + pauseKeys
        }
    )
}

internal fun addReviewKeysFromMenu(
    reviewKeys: Set<String>,
    menuExpanded: MutableState<Boolean>,
    selectedKeys: MutableState<Set<String>>
) {
    menuExpanded.setMenuExpanded(false)
    // This is a set union, so review keys that are already selected have no effect and nothing is
    // ever deselected.
    selectedKeys.setSelectedKeys(selectedKeys.selectedKeysValue() + reviewKeys)
}

internal fun removeResidualGapFromMenu(
    viewModel: EditorViewModel,
    currentResidualGap: Pair<Long, Long>,
    menuExpanded: MutableState<Boolean>,
    state: State<EditorState>
) {
    menuExpanded.setMenuExpanded(false)
    if (state.readEditorState().isPlaybackRequested) {
        viewModel.togglePlayback()
    }
    // The pair's first and second values are passed in that order, after playback has been
    // stopped.
    viewModel.v369Delegate.removeResidualCaptionGap(currentResidualGap.first, currentResidualGap.second)
}

@Composable
internal fun BoxScope.CaptionCutPreviewOverlay(
    activeVideoTitle: TextOverlay?,
    rows: List<CaptionCutRow>,
    activeIndex: Int,
    viewModel: EditorViewModel,
    layoutDraft: MutableState<CaptionStyle?>
) {
    activeVideoTitle?.let { overlay ->
        CaptionCutFrameTitle(text = overlay.text)
    }
    // When the active index has no row or no caption, the first row's caption is shown, but only
    // while a layout draft exists. This gives the adjustment something to preview; otherwise no
    // caption is drawn.
    val caption = rows.getOrNull(activeIndex)?.caption ?: if (layoutDraft.layoutDraftValue() != null) {
        rows.firstOrNull()?.caption
    } else {
        null
    }
    CaptionCutFrameCaption(
        caption = caption,
        layoutDraft = layoutDraft.layoutDraftValue(),
        onTransform = remember(viewModel) {
            { dx: Float, dy: Float, zoom: Float -> viewModel.adjustCaptionLayout(layoutDraft, dx, dy, zoom) }
        }
    )
}

private fun EditorViewModel.adjustCaptionLayout(
    layoutDraft: MutableState<CaptionStyle?>,
    dx: Float,
    dy: Float,
    zoom: Float
) {
    // The draft is updated before it is read again, so the view model receives the already moved
    // style. When no draft exists, gestures change nothing and updateAllCaptionLayout is not
    // called.
    layoutDraft.setLayoutDraft(layoutDraft.layoutDraftValue()?.let { moveCaptionStyle(it, dx, dy, zoom) })
    layoutDraft.layoutDraftValue()?.let(this::updateAllCaptionLayout)
}
