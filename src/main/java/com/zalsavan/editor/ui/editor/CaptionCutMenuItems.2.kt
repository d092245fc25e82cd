/*
 * Builds the entries of the caption-cut editor's overflow menu as a ColumnScope extension, so it
 * runs inside the caller's dropdown column. Every entry either calls an EditorViewModel action
 * directly or flips a MutableState flag owned by the caller, which then opens a dialog. All of
 * that shared state (menu visibility, dialog flags, layout draft, selected pause keys) comes in as
 * parameters, so the caller keeps it across recompositions. The entries' enabled flags are
 * recomputed from clips, rows, speech rows, cutRemoveBusy and the draft on each recomposition.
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
import com.zalsavan.editor.engine.CaptionCutSpeechRow
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.TextOverlay

// Items of the caption-cut editor's dropdown menu. Most entries are disabled
// while a layout draft is open.
@Composable
private fun ColumnScope.captionCutMenuItems(
    clips: List<com.zalsavan.editor.model.Clip>,
    viewModel: EditorViewModel,
    rows: List<com.zalsavan.editor.engine.BeatSyncRow>,
    state: State<EditorViewModel.EditorUiState>,
    activeIndex: Int,
    cutRemoveBusy: Boolean,
    speechRows: List<CaptionCutSpeechRow>,
    currentResidualGap: Pair<Long, Long>?,
    layoutDraft: MutableState<Any?>,
    menuExpanded: MutableState<Boolean>,
    showSpeedDialog: MutableState<Boolean>,
    videoTitleOverlay: TextOverlay?,
    showVideoTitleDialog: MutableState<Boolean>,
    showFollowAdDialog: MutableState<Boolean>,
    showCommonWordsDialog: MutableState<Boolean>,
    selectedVoicelessKeys: MutableState<Set<String>>,
) {
    // Needs at least one clip; the menu is closed before the view model's TTS alignment action is
    // started.
    DropdownMenuItem(
        text = { Text("开始自动配音并对齐画面") },
        enabled = clips.isNotEmpty() && layoutDraft.value == null,
        onClick = {
            menuExpanded.value = false
            viewModel.applyTtsButtonToCaptionCut()
        },
    )
    HorizontalDivider()
    // Emits one entry per ratio, two in all; the entry whose ratio equals the project's current
    // aspect ratio gets a trailing check mark in its label.
    listOf(AspectRatio.RATIO_9_16, AspectRatio.RATIO_16_9).forEach { ratio ->
        DropdownMenuItem(
            text = { Text("画幅 ${ratio.label}" + if (state.value.project.aspectRatio == ratio) "  ✓" else "") },
            enabled = clips.isNotEmpty() && layoutDraft.value == null,
            onClick = {
                menuExpanded.value = false
                viewModel.setProjectAspectRatioFromCaptionCut(ratio)
            },
        )
    }
    // Enabled by beat-sync rows rather than clips; activeIndex is passed straight to the view
    // model before the menu closes and the draft is reset to null.
    DropdownMenuItem(
        text = { Text("修正影像区间并跳跃到自身") },
        enabled = rows.isNotEmpty() && layoutDraft.value == null,
        onClick = {
            viewModel.mapVersionsToCurrentTimeline(activeIndex)
            menuExpanded.value = false
            layoutDraft.value = null
        },
    )
    // Only raises the caller's speed dialog flag; the dialog itself does the work.
    DropdownMenuItem(
        text = { Text("水平面板框描与碎句去文字") },
        enabled = clips.isNotEmpty() && layoutDraft.value == null,
        onClick = {
            menuExpanded.value = false
            showSpeedDialog.value = true
        },
    )
    // The title entry is only offered on 9:16 projects.
    if (state.value.project.aspectRatio == AspectRatio.RATIO_9_16) {
        // The label switches between add and edit wording depending on whether a title overlay is
        // already present.
        DropdownMenuItem(
            text = { Text(if (videoTitleOverlay == null) "增加标题" else "修改标题") },
            enabled = clips.isNotEmpty() && layoutDraft.value == null,
            onClick = {
                // Hide the menu and surface the title dialog in a single action.
                menuExpanded.value = false
                showVideoTitleDialog.value = true
            },
        )
    }
    // Also disabled once CaptionCutCtaEditor reports an insertion in the current UI state, so the
    // follow ad dialog cannot be opened a second time.
    DropdownMenuItem(
        text = { Text("插入关注广告片") },
        enabled = clips.isNotEmpty() &&
            !CaptionCutCtaEditor.alreadyInserted(state.value) &&
            layoutDraft.value == null,
        onClick = {
            menuExpanded.value = false
            showFollowAdDialog.value = true
        },
        modifier = Modifier.testTag("captioncut_insert_follow_ad"),
    )
    DropdownMenuItem(
        // This entry is always disabled.
        text = { Text("标注易读错词") },
        enabled = false,
        onClick = {
            menuExpanded.value = false
            showCommonWordsDialog.value = true
        },
        modifier = Modifier.testTag("captioncut_common_words_entry"),
    )
    // Disabled while cutRemoveBusy is set, like the pause-selection entries below.
    DropdownMenuItem(
        text = { Text("标注笑声 / 掌声 / 欢呼") },
        enabled = clips.isNotEmpty() && !cutRemoveBusy && layoutDraft.value == null,
        onClick = {
            menuExpanded.value = false
            viewModel.markLaughterEffectsForCaptionCut()
        },
        modifier = Modifier.testTag("captioncut_mark_pauses"),
    )
    // Keys of all pause rows that are not untranscribed; the next item selects
    // or deselects them in bulk.
    val allVoicelessKeys = speechRows
        .filter { it.marker.type != SpeechMarkerType.UNTRANSCRIBED }
        .map { it.key }
        .toSet()
    // Acts as a toggle: if every voiceless key is already selected, the label offers deselect-all,
    // otherwise select-all; keys from other sources are kept either way.
    DropdownMenuItem(
        text = {
            val allSelected = allVoicelessKeys.isNotEmpty() &&
                selectedVoicelessKeys.value.containsAll(allVoicelessKeys)
            Text((if (allSelected) "取消全选" else "全选") + "气口 / 无声 / 停顿")
        },
        enabled = allVoicelessKeys.isNotEmpty() && !cutRemoveBusy && layoutDraft.value == null,
        onClick = {
            // Only toggles the selection ticks.
            val allKeys = allVoicelessKeys
            if (allKeys.isNotEmpty() && selectedVoicelessKeys.value.containsAll(allKeys)) {
                // Removes only the voiceless keys, e.g. selection {a, b, x} with voiceless keys
                // {a, b} becomes {x}.
                selectedVoicelessKeys.value = selectedVoicelessKeys.value - allKeys
                menuExpanded.value = false
            } else if (allKeys.isNotEmpty()) {
                // Adds the missing keys, e.g. selection {a} with voiceless keys {a, b} becomes {a,
                // b}.
                selectedVoicelessKeys.value = selectedVoicelessKeys.value + allKeys
                menuExpanded.value = false
            }
        },
        modifier = Modifier.testTag("captioncut_select_pauses"),
    )
    // Untranscribed rows are collected separately so they can be picked for manual review without
    // being swept into the bulk pause toggle.
    val reviewKeys = speechRows
        .filter { it.marker.type == SpeechMarkerType.UNTRANSCRIBED }
        .map { it.key }
        .toSet()
    // The review entry is left out of the menu entirely when no row is untranscribed.
    if (reviewKeys.isNotEmpty()) {
        // Unlike the toggle above, this only adds the untranscribed keys to the selection and
        // never removes them.
        DropdownMenuItem(
            text = { Text("选择未转写人工判断") },
            enabled = !cutRemoveBusy && layoutDraft.value == null,
            onClick = {
                selectedVoicelessKeys.value = selectedVoicelessKeys.value + reviewKeys
                menuExpanded.value = false
            },
        )
    }
    // Gap cleanup is shown only when a residual gap exists.
    if (currentResidualGap != null) {
        // The residual gap pair itself is not passed on; the view model's cleanup runs first and
        // the menu is closed afterwards.
        DropdownMenuItem(
            text = { Text("完美对齐口播段落") },
            enabled = layoutDraft.value == null,
            onClick = {
                viewModel.cleanupCaptionCutGaps()
                menuExpanded.value = false
            },
            modifier = Modifier.testTag("captioncut_cleanup_gaps"),
        )
    }
}
