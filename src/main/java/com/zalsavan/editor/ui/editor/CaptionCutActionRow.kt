/*
 * Shows a summary of the caller's caption selection above a row of up to three buttons that act on
 * it. Each delete action first stops playback if it was requested, then calls the view model's
 * delegate, then empties selectedKeys so the selection resets after the edit. Both delete buttons
 * stay disabled while busy is true or while layoutDraft holds an unsaved style.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.model.CaptionStyle
import java.util.Locale

// Selection summary plus the caption-cut action row: clear the selection, delete the
// selected time interval, and delete the selected segments together with their video.
@Composable
internal fun CaptionCutActionRow(
    selectedCount: Int,
    selectedDuration: Long,
    busy: Boolean,
    intervalBounds: Pair<Long, Long>?,
    state: State<EditorState>,
    viewModel: EditorViewModel,
    selectedIds: Map<String, Set<String>>,
    selectedMarkerKeys: Set<String>,
    selectedKeys: MutableState<Set<String>>,
    layoutDraft: MutableState<CaptionStyle?>,
    selectedSpeechRows: List<Any>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // selectedDuration is in milliseconds and is shown in seconds with two decimals, so 1234
        // becomes "1.23"; Locale.US keeps the decimal separator a dot whatever the device locale.
        Text("已选 $selectedCount 段 · ${String.format(Locale.US, "%.2f", selectedDuration / 1000f)} 秒")
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Clearing only resets the caller-owned selectedKeys, and it stays enabled whenever
            // not busy, even with nothing selected.
            TextButton(
                onClick = { selectedKeys.value = emptySet() },
                modifier = Modifier.weight(1f),
                enabled = !busy,
                contentPadding = PaddingValues(horizontal = 2.dp)
            ) {
                Text(stringResource(R.string.caption_cut_clear_selection))
            }
            // The interval button appears only when bounds exist, and it is enabled only when the
            // end is strictly after the start, so bounds of 500..500 show a disabled button.
            if (intervalBounds != null) {
                // togglePlayback flips the playback state, so it is called only when playback is
                // requested, which stops playback rather than starting it.
                OutlinedButton(
                    onClick = {
                        if (state.value.isPlaybackRequested) viewModel.togglePlayback()
                        viewModel.v369Delegate.deleteCaptionInterval(intervalBounds.first, intervalBounds.second)
                        selectedKeys.value = emptySet()
                    },
                    modifier = Modifier.weight(1f).testTag("captioncut_delete_interval"),
                    enabled = !busy && layoutDraft.value == null && intervalBounds.second > intervalBounds.first,
                    contentPadding = PaddingValues(horizontal = 2.dp)
                ) {
                    Text(stringResource(R.string.caption_cut_action_delete_interval))
                }
            }
            // The weight of 1.15 makes this button slightly wider than the others, and it requires
            // a positive total duration, so a selection summing to 0 ms cannot trigger it.
            Button(
                onClick = {
                    if (state.value.isPlaybackRequested) viewModel.togglePlayback()
                    viewModel.v369Delegate.deleteCaptionsAndMatchingVideo(selectedIds, selectedMarkerKeys)
                    selectedKeys.value = emptySet()
                },
                modifier = Modifier.weight(1.15f),
                enabled = !busy && layoutDraft.value == null && selectedDuration > 0L,
                contentPadding = PaddingValues(horizontal = 2.dp)
            ) {
                // The label switches to a fixed literal when speech rows are selected, and is kept
                // to one small line so it fits the narrow padding.
                Text(
                    if (selectedSpeechRows.isNotEmpty()) "删除选中片段"
                    else stringResource(R.string.cc_delete_segment),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
