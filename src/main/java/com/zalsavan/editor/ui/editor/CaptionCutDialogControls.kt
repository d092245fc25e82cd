/*
 * Small Compose pieces for the caption editor's dialogs: a helper that sends the current common
 * words to the draft and records a status message, a dismiss button, read and write helpers for
 * the title text state, a speed stepper row and the title dialog. The speed row works in
 * hundredths of normal speed. It only asks its caller to step by -1 or +1, leaves the new value to
 * that caller, and disables each button at its bound. The title dialog owns one text state and
 * passes that same object to its confirm button and its text field, so both see the same edits.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * Reads the word list at call time and passes it on without changing it. The only write made here
 * is one of two fixed status strings into applied.
 */
private fun captionCutApplyCommonWords(
    onApplyCurrent: (List<String>) -> Boolean,
    words: MutableState<List<String>>,
    applied: MutableState<String>
) {
    // onApplyCurrent reports whether the draft changed, and the status message follows that
    // result.
    val changed = onApplyCurrent(readCommonWords(words))
    setCommonWordsApplied(
        applied,
        if (changed) "当前草稿已按常用词整理" else "当前草稿无需调整"
    )
}

@Composable
private fun captionCutDismissLabel() = Text("\u5173\u95ed")

@Composable
fun captionCutCommonWordsDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { captionCutDismissLabel() }
}

internal fun captionCutTitleText(text: MutableState<String>): String = text.value

internal fun setCaptionCutTitleText(text: MutableState<String>, value: String) {
    text.value = value
}

@Composable
private fun captionCutMinusLabel() = Text("-")

@Composable
private fun captionCutPlusLabel() = Text("+")

@Composable
fun CaptionCutSpeedControls(hundredths: Int, enabled: Boolean, onStep: (Int) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("\u8c03\u901f")
        // Minus is enabled only above 10 hundredths. From 11 a press asks for 10, and at 10 the
        // button turns off, so this row never asks to go below 0.10×.
        TextButton(
            onClick = { onStep(-1) },
            enabled = enabled && hundredths > 10,
            modifier = Modifier.width(42.dp).testTag("captioncut_speed_minus")
        ) {
            captionCutMinusLabel()
        }
        // Locale.US keeps "." as the decimal separator whatever the device locale, so 125
        // hundredths shows as "1.25×".
        Text(
            String.format(Locale.US, "%.2f\u00d7", hundredths / 100.0),
            modifier = Modifier.testTag("captioncut_speed_value")
        )
        // Plus is enabled only below 300 hundredths. From 299 a press asks for 300, and at 300 it
        // turns off.
        TextButton(
            onClick = { onStep(1) },
            enabled = enabled && hundredths < 300,
            modifier = Modifier.width(42.dp).testTag("captioncut_speed_plus")
        ) {
            captionCutPlusLabel()
        }
    }
}

/**
 * isBlank also treats an initial made only of spaces as blank, so that initial gets the first
 * heading.
 */
@Composable
private fun captionCutTitleHeading(initial: String) =
    Text(if (initial.isBlank()) "增加标题" else "修改标题")

@Composable
fun CaptionCutTitleDialog(
    initial: String,
    onSave: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The state is seeded from initial on first composition only, so a later change to initial
    // does not reset text already in the dialog.
    val text = remember { mutableStateOf(initial) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { captionCutTitleConfirmButton(onSave, text) },
        dismissButton = { captionCutTitleDismissButton(onDismiss) },
        title = { captionCutTitleHeading(initial) },
        text = { captionCutTitleTextField(initial, onSave, text) }
    )
}
