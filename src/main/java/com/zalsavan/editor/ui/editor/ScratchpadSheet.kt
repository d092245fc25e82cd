/*
 * Shows an editable notes panel for one project, keeping typed text in a local buffer and handing
 * it to the caller after a pause in typing or when the panel leaves. Two pieces of state work
 * together: the text being edited and the last text passed to onNotesChanged. Their comparison
 * drives both the delayed send and the status pill, which reads saved or saving. A disposal hook
 * sends any text still waiting when the panel leaves composition.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Radius
import com.zalsavan.editor.ui.theme.Spacing
import kotlinx.coroutines.delay

/**
 * Free-form scratchpad sheet for per-project notes. The caller owns
 * persistence via [onNotesChanged]; this composable is responsible for
 * local-first UX (immediate typing, debounced sync to the caller).
 */
@Composable
fun ScratchpadSheet(
    initialNotes: String,
    projectName: String,
    onNotesChanged: (String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Theme colours come from the composition local, so the panel follows whichever palette the
    // surrounding theme provides.
    val colors = LocalClearCutColors.current
    // Local buffer keyed on the incoming notes. Changes are forwarded with
    // a debounce so the caller isn't notified on every keystroke.
    var text by remember(initialNotes) { mutableStateOf(initialNotes) }
    // This holds the last text passed to the caller. Because it shares the initialNotes key with
    // the buffer, a new initialNotes resets both to the same value, so the panel shows saved
    // straight away.
    val lastPersisted = remember(initialNotes) { mutableStateOf(initialNotes) }

    // Keyed on text, so each keystroke cancels the pending delay and restarts it; onNotesChanged
    // fires after 750 ms without typing or when the sheet leaves, and never on first composition.
    LaunchedEffect(text) {
        // Skipping here means no wait is scheduled when the buffer already matches. This happens
        // on first composition and when typing returns to the last saved text.
        if (text == lastPersisted.value) return@LaunchedEffect
        delay(750)
        // The comparison is repeated after the wait, and lastPersisted is recorded before the
        // callback. That flips the pill to saved and leaves nothing for the disposal flush to
        // resend.
        if (text != lastPersisted.value) {
            lastPersisted.value = text
            onNotesChanged(text)
        }
    }
    // Leaving the sheet sends what the delay still holds.
    val flushPending by rememberUpdatedState {
        // Because rememberUpdatedState refreshes this lambda on every recomposition, the flush
        // compares the latest text rather than the text captured when the effect started.
        if (text != lastPersisted.value) onNotesChanged(text)
    }
    // Keying on Unit runs onDispose only once, when the sheet leaves composition, and not after
    // each keystroke.
    DisposableEffect(Unit) { onDispose { flushPending() } }

    // A blank name, such as an empty string or one made only of spaces, falls back to the default
    // subtitle resource.
    val subtitle = projectName.ifBlank { stringResource(R.string.scratchpad_subtitle_default) }
    PremiumEditorPanel(
        title = stringResource(R.string.scratchpad_title),
        subtitle = subtitle,
        icon = Icons.AutoMirrored.Filled.Notes,
        accent = ClearCutAccents.yellow,
        onClose = onClose,
        modifier = modifier,
        closeContentDescription = stringResource(R.string.scratchpad_close_content_description)
    ) {
        // This is read on every recomposition. Setting lastPersisted.value at the send step
        // triggers recomposition, which flips the pill from saving to saved.
        val isDirty = text != lastPersisted.value
        PremiumPanelCard(accent = ClearCutAccents.yellow) {
            Text(
                text = stringResource(R.string.scratchpad_hint),
                style = MaterialTheme.typography.bodyMedium,
                color = colors.subtext
            )
            ScratchpadStatusPill(
                text = if (!isDirty) {
                    // The saved message is formatted with the character count, so 42 typed
                    // characters are passed as 42.
                    stringResource(R.string.scratchpad_saved, text.length)
                } else {
                    stringResource(R.string.scratchpad_saving)
                },
                saved = !isDirty
            )
        }
        Spacer(Modifier.height(Spacing.md))
        // onValueChange writes only the local buffer. Each new value restarts the keyed effect
        // above, and the caller hears nothing until that wait completes.
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 180.dp, max = 360.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = {
                Text(
                    stringResource(R.string.scratchpad_placeholder),
                    color = colors.subtext.copy(alpha = 0.7f)
                )
            },
            shape = RoundedCornerShape(Radius.xl),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.text,
                unfocusedTextColor = colors.text,
                focusedContainerColor = colors.panelHighest,
                unfocusedContainerColor = colors.panelRaised,
                cursorColor = ClearCutAccents.yellow,
                focusedBorderColor = ClearCutAccents.yellow.copy(alpha = 0.88f),
                unfocusedBorderColor = colors.cardStroke,
                focusedPlaceholderColor = colors.subtext,
                unfocusedPlaceholderColor = colors.overlayStrong
            )
        )
    }
}

/**
 * Draws the status pill: green with a check icon when saved, sapphire with a sync icon while
 * changes wait to be sent.
 */
@Composable
private fun ScratchpadStatusPill(
    text: String,
    saved: Boolean
) {
    val colors = LocalClearCutColors.current
    val accent = when {
        saved -> ClearCutAccents.green
        else -> ClearCutAccents.sapphire
    }
    Surface(
        shape = RoundedCornerShape(Radius.sm),
        color = accent.copy(alpha = 0.1f),
        border = BorderStroke(1.dp, accent.copy(alpha = 0.2f))
    ) {
        Row(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            accent.copy(alpha = 0.1f),
                            colors.panelHighest.copy(alpha = 0f)
                        )
                    )
                )
                .padding(horizontal = Spacing.md, vertical = Spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                imageVector = if (saved) Icons.Filled.CheckCircle else Icons.Filled.CloudSync,
                contentDescription = null,
                modifier = Modifier.height(16.dp),
                tint = accent
            )
            Text(
                text = text,
                style = MaterialTheme.typography.labelMedium,
                color = accent
            )
        }
    }
}
