/*
 * Composables for the caption edit dialog that share one text field state and one timing-error
 * flag, both owned by the caller. Typing updates the field and clears the flag. Split first checks
 * whether a split time can be derived at the cursor: if not, it sets the flag to show a hint; if
 * so, it hands the text and cursor offset to the caller. Merge and Save pass the text out
 * unchanged and trimmed, respectively.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutTextEditor
import com.zalsavan.editor.model.Caption

// Body of the caption edit dialog: the text field, a timing error hint and the split / merge buttons.
@Composable
private fun CaptionCutEditFields(
    field: MutableState<TextFieldValue>,
    timingError: MutableState<Boolean>,
    enabled: Boolean,
    caption: Caption,
    onSplit: (String, Int) -> Unit,
    canMerge: Boolean,
    onMerge: (String) -> Unit
) {
    Column {
        OutlinedTextField(
            value = field.value,
            onValueChange = {
                field.value = it
                timingError.value = false
            },
            modifier = Modifier.testTag("captioncut_edit_text"),
            enabled = enabled,
            label = { Text(stringResource(R.string.caption_text)) }
        )
        // The flag is only set by a split click whose time lookup failed, so the hint never shows
        // before the user tries to split.
        if (timingError.value) {
            Text(
                "此处缺少逐字时间，无法精确拆分。请先重新识别字幕。",
                color = MaterialTheme.colorScheme.error
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Splitting needs a plain cursor at a splittable position and a caption at least 2 ms long.
            val canSplit = enabled &&
                field.value.selection.collapsed &&
                CaptionCutTextEditor.canSplit(
                    field.value.text,
                    field.value.selection.start
                ) &&
                caption.endTimeMs - caption.startTimeMs >= 2L
            TextButton(
                onClick = {
                    if (CaptionCutTextEditor.splitTimeMs(
                            caption,
                            field.value.text,
                            field.value.selection.start
                        ) == null
                    ) {
                        timingError.value = true
                    } else {
                        // The selection is collapsed, so selection.start is the cursor offset into
                        // the untrimmed text.
                        onSplit(field.value.text, field.value.selection.start)
                    }
                },
                modifier = Modifier.testTag("captioncut_split"),
                enabled = canSplit
            ) { Text(stringResource(R.string.caption_split)) }
            // Merge passes the text untrimmed, unlike Save, and is disabled when the caller
            // reports no merge is possible.
            val canMergeNow = enabled &&
                canMerge &&
                field.value.text.isNotBlank()
            TextButton(
                onClick = { onMerge(field.value.text) },
                modifier = Modifier.testTag("captioncut_merge"),
                enabled = canMergeNow
            ) { Text(stringResource(R.string.caption_merge)) }
        }
    }
}

@Composable
private fun CaptionCutSaveButton(
    onSave: (String) -> Unit,
    field: MutableState<TextFieldValue>,
    enabled: Boolean
) {
    TextButton(
        onClick = { onSave(field.value.text.trim()) },
        enabled = enabled && field.value.text.isNotBlank()
    ) { Text(stringResource(R.string.dialog_save)) }
}

@Composable
private fun CaptionCutCloseButton(
    onDismiss: () -> Unit
) {
    // Closing leaves the field and error state unchanged; whatever was typed stays in the caller's
    // state.
    TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_close)) }
}
