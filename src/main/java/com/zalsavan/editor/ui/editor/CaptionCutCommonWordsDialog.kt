/*
 * Shows a dialog for viewing, adding, deleting and restoring saved common words through a
 * persistent store, and can pass the current list to the captions being edited. The list on screen
 * is local Compose state, read from the store once and then replaced with the list carried by each
 * Saved edit result, so after every successful edit it matches what the store returned. A rejected
 * add shows an error line. A delete or restore that does not come back as Saved leaves the list
 * unchanged without any message. Both "Done" and an outside dismiss call onDismiss.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.engine.CaptionCutCommonWordStore

@Composable
fun CaptionCutCommonWordsDialog(
    onDismiss: () -> Unit,
    onApplyCurrent: (List<String>) -> Boolean = { false },
) {
    val context = LocalContext.current
    // Keyed on context, so a new store is built only if the composition's context changes.
    val store = remember(context) { CaptionCutCommonWordStore(context) }
    // The store is read only on first composition; after that, words changes only through Saved
    // results from add, deleteAt or restoreLastDeleted.
    var words by remember { mutableStateOf(store.read()) }
    var input by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var applied by remember { mutableStateOf<String?>(null) }
    fun add() {
        // On success the field is cleared and any earlier error removed; on rejection the typed
        // text stays so it can be corrected.
        val result = store.add(input, request = "")
        when (result) {
            is CaptionCutCommonWordEditResult.Saved -> {
                words = result.words
                input = ""
                error = null
            }
            is CaptionCutCommonWordEditResult.Rejected -> {
                // The reason's enum name becomes the message: a name containing EMPTY gets that
                // part replaced with a hint, and the whole string is then lowercased, so any other
                // name shows as-is in lowercase.
                error = result.reason.name.replace("EMPTY", "enter one word or short phrase").lowercase()
            }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Done") } },
        title = { Text("Common words") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Save spellings or phrases that Vega might mishear in future captions.")
                if (words.isEmpty()) {
                    Text("No common words saved.", color = VegaColors.TextTertiary)
                } else {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The callback decides whether anything was applied. On true the summary
                        // for words.size is shown, and on false any earlier summary is cleared,
                        // which always happens with the default callback.
                        OutlinedButton(
                            onClick = {
                                applied = if (onApplyCurrent(words)) CaptionCutCommonWordPromptPolicy.summarize(words.size) else null
                            },
                            modifier = Modifier.weight(1f),
                        ) { Text("Apply to current captions") }
                        Text(
                            "Save only",
                            style = MaterialTheme.typography.bodySmall,
                            color = VegaColors.TextTertiary,
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // The summary stays visible through later adds and deletes until the apply
                    // button is pressed again.
                    applied?.let { Text(it, color = VegaColors.TextSecondary) }
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(words) { word ->
                            ListItem(
                                headlineContent = { Text(word) },
                                trailingContent = {
                                    Row {
                                        // The index comes from indexOf at click time, so it
                                        // follows the current list. If the same text appeared
                                        // twice, the first match would be the one removed.
                                        IconButton(onClick = {
                                            (store.deleteAt(words.indexOf(word), request = "") as? CaptionCutCommonWordEditResult.Saved)?.let { words = it.words }
                                        }) { Icon(Icons.Rounded.Close, contentDescription = "Delete common word") }
                                    }
                                },
                            )
                        }
                    }
                    // This sits in the non-empty branch, so it is not shown once every word has
                    // been deleted.
                    TextButton(
                        onClick = {
                            (store.restoreLastDeleted(request = "") as? CaptionCutCommonWordEditResult.Saved)?.let { words = it.words }
                        },
                        modifier = Modifier.align(Alignment.End),
                    ) { Text("Restore last deleted") }
                }
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    label = { Text("Add word or phrase") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The button calls the local add function, which reads input as it stands when the
                // button is pressed.
                TextButton(
                    onClick = ::add,
                    modifier = Modifier.align(Alignment.End),
                ) { Text("Add") }
                // The error stays until a later add succeeds, even while the text is being edited.
                error?.let { Text(it, color = VegaColors.Error) }
            }
        },
    )
}
