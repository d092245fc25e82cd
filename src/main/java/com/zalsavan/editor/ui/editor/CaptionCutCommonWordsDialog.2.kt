/*
 * Shows a dialog for managing a persisted list of common words, where each change is saved through
 * the store and fed back into local Compose state from the list the store returns. Adding a word
 * saves it and then passes the new list to onApplyCurrent. That callback's Boolean result picks
 * which status message appears. A separate button re-applies the saved words without changing
 * them, and deleting only updates the store and the shown list.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.zalsavan.editor.engine.CaptionCutCommonWordStore

@Composable
private fun CaptionCutCommonWordsDialog(
    store: com.zalsavan.editor.engine.CaptionCutCommonWordStore,
    onApplyCurrent: (List<String>) -> Boolean,
    onDismiss: () -> Unit
) {
    // The store is read only once, when this composable first enters composition. After that, the
    // list changes only when it is replaced by what store.add or store.remove returns.
    var words by remember { mutableStateOf(store.load()) }
    var input by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var appliedMessage by remember { mutableStateOf<String?>(null) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.medium, tonalElevation = 3.dp) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    "识别时作为热词发送给豆包；识别完成后保护断句。",
                    style = MaterialTheme.typography.bodySmall
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Editing the text clears any earlier error, so a failure message stays
                    // visible only until the user starts correcting the input.
                    OutlinedTextField(
                        value = input,
                        onValueChange = {
                            input = it
                            error = null
                        },
                        label = { Text("新增常用词") },
                        singleLine = true,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("captioncut_common_words_input")
                    )
                    // This button is disabled for empty or whitespace-only input, so store.add is
                    // never called from here with blank text.
                    TextButton(
                        onClick = {
                            runCatching {
                                // If store.add throws, words and input stay unchanged and the
                                // exception message becomes the error. If onApplyCurrent throws
                                // after a successful add, the word is already saved and the field
                                // already cleared.
                                words = store.add(input)
                                input = ""
                                // A true result means the current draft was reworked with the new
                                // list. A false result means the word is only saved for later use,
                                // and the other message is shown.
                                appliedMessage = if (onApplyCurrent(words)) {
                                    "当前草稿已按常用词整理"
                                } else {
                                    "已保存，新识别时生效"
                                }
                            }.onFailure { error = it.message }
                        },
                        enabled = input.isNotBlank(),
                        modifier = Modifier.testTag("captioncut_common_words_save")
                    ) { Text("加入") }
                }
                error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                appliedMessage?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall)
                }
                // Unlike the add path, a false result here leaves any earlier status message in
                // place. Exceptions are also not caught.
                TextButton(
                    onClick = {
                        if (onApplyCurrent(words)) {
                            appliedMessage = "当前草稿已按常用词整理"
                        }
                    },
                    enabled = words.isNotEmpty(),
                    modifier = Modifier.testTag("captioncut_common_words_apply")
                ) { Text("按当前词替换草稿") }
                Text("已保存 ${words.size} 个", style = MaterialTheme.typography.labelMedium)
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    modifier = Modifier.heightIn(max = 230.dp)
                ) {
                    // Each word is its own item key, so the list from the store must not contain
                    // duplicates, or the LazyColumn gets clashing keys.
                    items(words, key = { it }) { word ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(word, modifier = Modifier.weight(1f))
                            // Deleting does not call onApplyCurrent, so the current draft keeps
                            // whatever the last apply produced.
                            TextButton(
                                onClick = { words = store.remove(word) },
                                modifier = Modifier.testTag("captioncut_common_words_delete_$word")
                            ) { Text("删除") }
                        }
                    }
                }
            }
        }
    }
}
