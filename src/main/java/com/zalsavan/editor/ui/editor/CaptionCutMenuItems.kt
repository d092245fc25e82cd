/*
 * Rebuilds the menu's rows from the passed state on each recomposition. Each row's enabled flag
 * comes from the same few inputs: clips present, no busy job, and no layout draft. A non-null
 * layoutDraft means a caption layout adjustment is open. Clicks go to the helper functions, which
 * also receive menuExpanded so they can close the menu. The speech rows are split by marker type
 * into pause keys and untranscribed keys, which are added to or removed from the shared
 * selectedKeys set.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeechRow
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.TextOverlay

/**
 * The items of the editor's "•••" menu: canvas, speed, caption layout, title, follow clip, common
 * words, export, speech analysis and the selection of its rows, and the residual gap at the playhead. They
 * act through the menu actions of CaptionCutMenuActions.kt; all wait while a caption layout
 * is being adjusted.
 */
@Composable
internal fun ColumnScope.CaptionCutMenuItems(
    viewModel: EditorViewModel,
    state: State<EditorState>,
    clips: List<Clip>,
    rows: List<CaptionCutRow>,
    activeIndex: Int,
    busy: Boolean,
    speechRows: List<CaptionCutSpeechRow>,
    currentResidualGap: Pair<Long, Long>?,
    videoTitle: TextOverlay?,
    layoutDraft: MutableState<CaptionStyle?>,
    menuExpanded: MutableState<Boolean>,
    showSpeed: () -> Unit,
    showTitle: MutableState<Boolean>,
    showFollowAd: MutableState<Boolean>,
    showCommonWords: () -> Unit,
    selectedKeys: MutableState<Set<String>>
) {
    // Shared gate for the editing items: true only with at least one clip and no open layout
    // draft.
    val editable = clips.isNotEmpty() && layoutDraft.value == null
    // Offers just these two canvases and appends a check mark to the project's current one.
    // Picking the ratio already in use still calls applyAspectFromMenu.
    listOf(AspectRatio.RATIO_9_16, AspectRatio.RATIO_16_9).forEach { ratio ->
        DropdownMenuItem(
            text = { Text(stringResource(R.string.cc_menu_aspect, ratio.label) + if (state.value.project.aspectRatio == ratio) "  ✓" else "") },
            enabled = editable,
            onClick = { applyAspectFromMenu(viewModel, ratio, menuExpanded) }
        )
    }
    // Closes the menu first and then opens the speed controls through the caller's callback.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.cc_menu_speed)) },
        enabled = editable,
        onClick = {
            menuExpanded.setMenuExpanded(false)
            showSpeed()
        }
    )
    // Also needs caption rows, since the adjustment starts from the row at activeIndex and fills
    // layoutDraft.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.cc_menu_caption_layout)) },
        enabled = editable && rows.isNotEmpty(),
        onClick = { beginLayoutAdjustFromMenu(viewModel, rows, activeIndex, menuExpanded, state, layoutDraft) }
    )
    // The gold title is made for the portrait canvas only.
    if (state.value.project.aspectRatio == AspectRatio.RATIO_9_16) {
        // The label reads "add" while videoTitle is null and "edit" once a title exists.
        DropdownMenuItem(
            text = { Text(stringResource(if (videoTitle == null) R.string.cc_menu_add_title else R.string.cc_menu_edit_title)) },
            enabled = editable,
            onClick = { showTitleFromMenu(viewModel, menuExpanded, state, showTitle) }
        )
    }
    // Turns off once CaptionCutCtaEditor.alreadyInserted reports the current state already holds
    // the follow-up ad.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.cc_menu_follow_ad)) },
        enabled = editable && !CaptionCutCtaEditor.alreadyInserted(state.value),
        onClick = { showFollowAdFromMenu(viewModel, menuExpanded, state, showFollowAd) },
        modifier = Modifier.testTag("captioncut_insert_follow_ad")
    )
    // Needs no clips, only that no layout adjustment is open.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.cc_menu_common_words)) },
        enabled = layoutDraft.value == null,
        onClick = {
            menuExpanded.setMenuExpanded(false)
            showCommonWords()
        },
        modifier = Modifier.testTag("captioncut_common_words_entry")
    )
    // Has the same gate as editable plus the busy check, written out in full.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.cc_menu_export)) },
        enabled = clips.isNotEmpty() && !busy && layoutDraft.value == null,
        onClick = { exportFromMenu(viewModel, menuExpanded) },
        modifier = Modifier.testTag("captioncut_export_entry")
    )
    // Separates the speech-analysis items from the project items above.
    HorizontalDivider()
    // Blocked while busy as well as by editable, so a second analysis cannot start during a job.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.cc_menu_analyze_speech)) },
        enabled = editable && !busy,
        onClick = { analyzeSpeechFromMenu(viewModel, menuExpanded) },
        modifier = Modifier.testTag("captioncut_mark_pauses")
    )
    // Keys of every speech row not marked UNTRANSCRIBED, collected into a set so repeated keys
    // count once.
    val pauseKeys = speechRows.filter { it.marker.type != SpeechMarkerType.UNTRANSCRIBED }.mapTo(mutableSetOf()) { it.key }
    if (pauseKeys.isNotEmpty()) {
        // Shows "deselect" only when the selection already holds every pause key. For example,
        // with pause keys {a, b}, the selection {a, b, c} gives "deselect", while {a} gives
        // "select".
        DropdownMenuItem(
            text = {
                Text(stringResource(
                    if (selectedKeys.value.containsAll(pauseKeys)) R.string.cc_menu_deselect_pauses else R.string.cc_menu_select_pauses
                ))
            },
            enabled = !busy && layoutDraft.value == null,
            onClick = { togglePauseKeysFromMenu(pauseKeys, menuExpanded, selectedKeys) },
            modifier = Modifier.testTag("captioncut_select_pauses")
        )
    }
    // The rows left out of pauseKeys, those marked UNTRANSCRIBED, are listed here for review.
    val reviewKeys = speechRows.filter { it.marker.type == SpeechMarkerType.UNTRANSCRIBED }.mapTo(mutableSetOf()) { it.key }
    if (reviewKeys.isNotEmpty()) {
        // Has a fixed label with no deselect form, unlike the pause item.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.cc_menu_review_untranscribed)) },
            enabled = !busy && layoutDraft.value == null,
            onClick = { addReviewKeysFromMenu(reviewKeys, menuExpanded, selectedKeys) }
        )
    }
    // Appears only when a residual gap at the playhead was found; its start and end pair is passed
    // on unchanged.
    currentResidualGap?.let { gap ->
        DropdownMenuItem(
            text = { Text(stringResource(R.string.cc_menu_remove_gap)) },
            enabled = !busy && layoutDraft.value == null,
            onClick = { removeResidualGapFromMenu(viewModel, gap, menuExpanded, state) },
            modifier = Modifier.testTag("captioncut_cleanup_gaps")
        )
    }
}
