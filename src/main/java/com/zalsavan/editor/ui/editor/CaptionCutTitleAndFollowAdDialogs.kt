/*
 * Provides Compose pieces for a caption editor: the body and buttons of a title dialog, and a
 * dialog that picks the time at which a follow-up ad is inserted. The title pieces all read and
 * write one MutableState<String> that the caller owns, so the field, the save button and the
 * remove button always see the same text. The follow-up ad dialog keeps minutes and seconds as
 * remembered text and recomputes the time in milliseconds on every recomposition. It then passes
 * that time and its validity down to the fields and the Insert button.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Declared elsewhere in this file and used here:
//   private fun captionCutTitleText(text: MutableState<String>): String
//   private fun setCaptionCutTitleText(text: MutableState<String>, s: String)
//   private fun CaptionCutFollowAdConfirm(atMs: Long?, onInsert: (Long) -> Unit, valid: Boolean)
//   private fun CaptionCutFollowAdActions(onDismiss: () -> Unit)
//   private fun CaptionCutFollowAdFields(valid: Boolean, minutes: MutableState<String>, seconds: MutableState<String>)
/**
 * Body of the title dialog: the title text field and, when a title was
 * already set ([initial] is not blank), a button that removes it.
 */
@Composable
internal fun captionCutTitleTextField(
    initial: String,
    onSave: (String) -> Unit,
    text: MutableState<String>
) {
    Column {
            OutlinedTextField(
                value = captionCutTitleText(text),
                onValueChange = { setCaptionCutTitleText(text, it) },
                label = { Text("e.g. Part 2 • Natural Copper") },
                maxLines = 5,
                minLines = 2,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("captioncut_title_text")
            )
            // The remove button sends an empty string through the same onSave callback used for
            // saving, so the caller gets an empty title from it.
            if (initial.isNotBlank()) {
                TextButton(
                    onClick = { onSave("") },
                    modifier = Modifier.testTag("captioncut_title_remove")
                ) { Text("Remove title") }
            }
        }
}

/**
 * Saves the shared text with surrounding whitespace trimmed. It is disabled while the text is
 * blank, so it never sends an empty title, and only the remove button does that.
 */
@Composable
internal fun captionCutTitleConfirmButton(
    onSave: (String) -> Unit,
    text: MutableState<String>
) {
    TextButton(
        onClick = { onSave(captionCutTitleText(text).trim()) },
        enabled = captionCutTitleText(text).isNotBlank()
    ) { Text("Save title") }
}

/**
 * Only calls onDismiss; it does not reset the shared title text.
 */
@Composable
internal fun captionCutTitleDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("Cancel") }
}

/**
 * Asks for the point, in minutes and seconds, at which the follow-up ad is
 * inserted. The point is only valid when it does not exceed [maxMs].
 */
@Composable
fun CaptionCutFollowAdDialog(
    initialMs: Long,
    maxMs: Long,
    onInsert: (Long) -> Unit,
    onDismiss: () -> Unit
) {
    // remember keeps the first split of initialMs. For 125_500 the fields start as "2" and "5",
    // dropping the 500 ms, and a later initialMs is ignored while this dialog stays in
    // composition.
    val minutes = remember { mutableStateOf((initialMs / 60_000L).toString()) }
    val seconds = remember { mutableStateOf(((initialMs % 60_000L) / 1_000L).toString()) }
    val atMs = run {
        val m = followAdMinutesText(minutes).toLongOrNull()
        val s = followAdSecondsText(seconds).toLongOrNull()
        // Rejects text that is not a number, negative minutes and seconds outside 0..59. The
        // minutes cap keeps m * 60_000 within the Long range.
        if (m != null && s != null && m >= 0 && s in 0..59 && m <= Long.MAX_VALUE / 60_000L) {
            m * 60_000L + s * 1_000L
        } else null
    }
    // An unparsable time and a time past maxMs both count as invalid. With maxMs 90_000, "1" and
    // "30" is valid, while "1" and "31" gives 91_000 and is invalid.
    val valid = atMs != null && atMs <= maxMs
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Insert follow-up ad") },
        text = { CaptionCutFollowAdFields(valid, minutes, seconds) },
        confirmButton = { CaptionCutFollowAdConfirm(atMs, onInsert, valid) },
        dismissButton = { CaptionCutFollowAdActions(onDismiss) }
    )
}

/**
 * These four helpers are the only places where the dialog reads or writes the minutes and seconds
 * state.
 */
private fun followAdMinutesText(minutes: MutableState<String>): String = minutes.value

private fun setFollowAdMinutesText(minutes: MutableState<String>, s: String) {
    minutes.value = s
}

private fun followAdSecondsText(seconds: MutableState<String>): String = seconds.value

private fun setFollowAdSecondsText(seconds: MutableState<String>, s: String) {
    seconds.value = s
}

@Composable
private fun CaptionCutFollowAdFields(
    valid: Boolean,
    minutes: MutableState<String>,
    seconds: MutableState<String>
) {
    Column {
        OutlinedTextField(
            value = followAdMinutesText(minutes),
            onValueChange = { setFollowAdMinutesText(minutes, it) },
            label = { Text("Minutes") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("captioncut_follow_ad_minutes")
        )
        OutlinedTextField(
            value = followAdSecondsText(seconds),
            onValueChange = { setFollowAdSecondsText(seconds, it) },
            label = { Text("Seconds (0–59)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("captioncut_follow_ad_seconds")
        )
        // Empty fields also show this message, because they do not parse and so leave the time
        // invalid.
        if (!valid) Text("Enter a time within the video.")
    }
}

@Composable
private fun CaptionCutFollowAdConfirm(atMs: Long?, onInsert: (Long) -> Unit, valid: Boolean) {
    TextButton(
        onClick = { atMs?.let(onInsert) },
        enabled = valid,
        modifier = Modifier.testTag("captioncut_follow_ad_confirm")
    ) { Text("Insert") }
}

/**
 * Dismisses without calling onInsert.
 */
@Composable
private fun CaptionCutFollowAdActions(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("Cancel") }
}
