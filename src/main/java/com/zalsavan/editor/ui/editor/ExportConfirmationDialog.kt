/*
 * Shows a confirmation dialog before an export that lists the request's summary, its intent
 * fallbacks in red and any remaining warnings in yellow. ExportConfirmationDialog builds the
 * dialog from an ExportConfirmationRequest and draws each listed message through
 * ExportConfirmationRow. The confirm button calls onConfirm, while the cancel button and a dismiss
 * request both call onDismiss.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutDialogIcon
import com.zalsavan.editor.ui.theme.ClearCutPrimaryButton
import com.zalsavan.editor.ui.theme.ClearCutSecondaryButton
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Radius
import com.zalsavan.editor.ui.theme.Spacing

@Composable
fun ExportConfirmationDialog(
    request: ExportConfirmationRequest,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val semanticColors = LocalClearCutColors.current
    // The icon is red whenever at least one intent fallback exists, even if there are also
    // warnings, and yellow otherwise, including when both lists are empty.
    val accent = if (request.intentFallbacks.isNotEmpty()) ClearCutAccents.red else ClearCutAccents.yellow
    // Only the messages are compared, so a warning string matching any fallback's message is
    // dropped; for example, warnings "A" and "B" with one fallback whose message is "A" leave only
    // "B". Duplicate warnings that match no fallback still show once each.
    val intentFallbackMessages = request.intentFallbacks.map { it.message }.toSet()
    // Warnings already shown as intent fallbacks are not listed a second time.
    val extraWarnings = request.warnings.filter { it !in intentFallbackMessages }

    // onDismissRequest fires for a tap outside the dialog or a back press, so these cancel the
    // same way as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(Radius.xxl),
        containerColor = semanticColors.panelHighest,
        titleContentColor = semanticColors.text,
        textContentColor = semanticColors.subtext,
        icon = { ClearCutDialogIcon(Icons.Default.ReportProblem, accent) },
        title = {
            Text(
                stringResource(R.string.export_confirm_title),
                color = semanticColors.text,
                style = MaterialTheme.typography.titleLarge
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm)
            ) {
                // The summary always comes first. The column holding it is capped at 420 dp and
                // scrolls, so a long list of rows scrolls inside that height.
                Text(
                    text = request.summary,
                    style = MaterialTheme.typography.bodyMedium,
                    color = semanticColors.subtext
                )
                // The red heading appears only when there are fallbacks. Each fallback then gets
                // its own row, with no deduplication among fallbacks.
                if (request.intentFallbacks.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.export_confirm_intent_heading),
                        style = MaterialTheme.typography.labelLarge,
                        color = ClearCutAccents.red
                    )
                    request.intentFallbacks.forEach { fallback ->
                        ExportConfirmationRow(fallback.message, ClearCutAccents.red)
                    }
                }
                // This list is empty when every warning repeats a fallback message, and then the
                // yellow heading is skipped as well.
                if (extraWarnings.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.export_confirm_warnings_heading),
                        style = MaterialTheme.typography.labelLarge,
                        color = ClearCutAccents.yellow
                    )
                    extraWarnings.forEach { warning ->
                        ExportConfirmationRow(warning, ClearCutAccents.yellow)
                    }
                }
            }
        },
        confirmButton = {
            ClearCutPrimaryButton(
                text = stringResource(R.string.export_confirm_accept),
                onClick = onConfirm,
                leadingIcon = Icons.Default.ReportProblem
            )
        },
        dismissButton = {
            ClearCutSecondaryButton(
                text = stringResource(R.string.export_confirm_cancel),
                onClick = onDismiss,
                leadingIcon = Icons.Default.Close
            )
        }
    )
}

/**
 * Draws one message as a full-width card tinted with the accent, with a 9% alpha fill and a 22%
 * alpha border. The text uses the theme's text color rather than the accent, so the same row
 * serves both the red and the yellow lists.
 */
@Composable
private fun ExportConfirmationRow(text: String, accent: Color) {
    val semanticColors = LocalClearCutColors.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Radius.lg),
        color = accent.copy(alpha = 0.09f),
        border = BorderStroke(1.dp, accent.copy(alpha = 0.22f))
    ) {
        // Spacing.md padding keeps the text off the one-dp border on every side.
        Text(
            text = text,
            modifier = Modifier.padding(Spacing.md),
            style = MaterialTheme.typography.bodySmall,
            color = semanticColors.text
        )
    }
}
