/*
 * Shows a modal dialog for editing one caption's text, with actions to save, cancel, split at the
 * cursor, or merge with the next caption. The edited text and cursor live in local state keyed by
 * caption.id, and every action hands the current text out through a callback instead of changing
 * the caption itself. The caller owns what happens next, including closing the dialog. The split
 * button checks the cursor position first and sets an inline error flag, which the next edit
 * clears.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.model.Caption

/**
 * The enabled flag gates save, split and merge, while cancel stays clickable regardless; merge
 * also needs canMerge. The default onSplit and onMerge do nothing.
 */
@Composable
fun CaptionCutEditDialog(
    caption: Caption,
    enabled: Boolean,
    onSave: (String) -> Unit,
    onDismiss: () -> Unit,
    canMerge: Boolean = false,
    onSplit: (String, Int) -> Unit = { _, _ -> },
    onMerge: (String) -> Unit = {}
) {
    // Keying remember on caption.id resets the field when the dialog is shown for a different
    // caption. The cursor starts at the end of the text, so "Hello" puts it at 5.
    var field by remember(caption.id) {
        mutableStateOf(TextFieldValue(caption.text, selection = TextRange(caption.text.length)))
    }
    // Only a split attempt at an invalid cursor position sets this flag, and any change to the
    // text field resets it.
    var timingError by remember(caption.id) { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSave(field.text) },
                enabled = enabled
            ) {
                Text(stringResource(R.string.caption_cut_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.caption_cut_cancel))
            }
        },
        title = { Text(stringResource(R.string.caption_cut_edit_title)) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = field,
                    onValueChange = {
                        field = it
                        timingError = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = false,
                    minLines = 2
                )

                Text(
                    text = stringResource(R.string.caption_cut_edit_split_hint),
                    style = MaterialTheme.typography.labelSmall
                )

                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    TextButton(
                        onClick = {
                            // Splitting needs text on both sides of the cursor
                            val position = field.selection.end
                            if (position in 1 until field.text.length) onSplit(field.text, position)
                            else timingError = true
                        },
                        enabled = enabled,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(stringResource(R.string.caption_split), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // Merge passes the current unsaved text, so edits made in the dialog reach the
                    // merge without pressing save first.
                    TextButton(
                        onClick = {
                            onMerge(field.text)
                        },
                        enabled = enabled && canMerge,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(stringResource(R.string.caption_merge_next), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                // The error line stays below the buttons until the next text change clears
                // timingError.
                if (timingError) {
                    Text(
                        text = stringResource(R.string.caption_cut_split_error),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    )
}
