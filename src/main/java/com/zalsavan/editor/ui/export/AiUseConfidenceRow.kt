/*
 * Renders the AI-use section of an export sheet from a list of ledger chips. It shows a title and
 * a description, then either one tinted placeholder message or a wrapping set of tappable chips.
 * Each chip takes its label text and its accent colour from its severity through two `when`
 * mappings. A click travels through a lambda made per chip, which hands that chip to the caller's
 * `onChipClick`. Colours come from the `LocalClearCutColors` composition local and from
 * `ClearCutAccents`.
 */
package com.zalsavan.editor.ui.export

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AiUsageLedger
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Radius

/**
 * Export-sheet row that tells the creator what AI features went into
 * the output.
 *
 * Each chip names an AI effect + the severity classification; the
 * creator can tap one, which is reported through [onChipClick].
 *
 * When there are no chips, an informational empty state is shown instead.
 *
 * This composable is a thin render over the ledger's
 * [com.zalsavan.editor.engine.AiUsageLedger.Chip] view models.
 */
@Composable
fun AiUseConfidenceRow(
    chips: List<AiUsageLedger.Chip>,
    modifier: Modifier = Modifier,
    onChipClick: (AiUsageLedger.Chip) -> Unit = {}
) {
    val colors = LocalClearCutColors.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.export_ai_use_title),
            color = colors.text,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = androidx.compose.ui.Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.export_ai_use_description),
            color = colors.subtext,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
        // An empty list still keeps the title and description above, and swaps only the chip area
        // for the placeholder text.
        if (chips.isEmpty()) {
            EmptyAiUseRow()
        } else {
            // FlowRow wraps chips onto further lines when they exceed the available width, with
            // 6dp gaps both between chips and between lines.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Chips render in list order, and each gets its own lambda capturing that chip, so
                // AiUseChip reports clicks without knowing about `onChipClick`.
                chips.forEach { chip ->
                    AiUseChip(chip = chip, onClick = { onChipClick(chip) })
                }
            }
        }
    }
}

@Composable
private fun EmptyAiUseRow() {
    val colors = LocalClearCutColors.current
    // The clip comes before the background so the translucent panel fill (42% alpha) follows the
    // rounded corners. The padding comes last so it sits inside the filled area.
    Text(
        text = stringResource(R.string.export_ai_use_empty),
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.md))
            .background(colors.panelHighest.copy(alpha = 0.42f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = colors.subtextStrong,
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
private fun AiUseChip(chip: AiUsageLedger.Chip, onClick: () -> Unit) {
    val colors = LocalClearCutColors.current
    // One accent drives the border, the fill and the label text, so all three parts of a chip
    // share the severity hue.
    val accent = severityColor(chip.severity)
    val severityLabel = severityLabel(chip.severity)
    // The clip is first, so the border, fill and click ripple stay inside the rounded shape.
    // Padding is last, so the padded area is both tinted and clickable. The same accent is used at
    // 0.55 alpha for the outline and 0.16 for the fill.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(Radius.lg))
            .border(1.dp, accent.copy(alpha = 0.55f), RoundedCornerShape(Radius.lg))
            .background(accent.copy(alpha = 0.16f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = severityLabel,
            color = accent,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = androidx.compose.ui.Modifier.height(1.dp))
        // The two leading spaces supply the visible gap after the severity label. The body then
        // reads as, for example, "  Kind  ·  description".
        Text(
            text = "  ${chip.effectKindLabel}  ·  ${chip.describe()}",
            color = colors.text,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * This is composable because `stringResource` needs composition, unlike severityColor. The `when`
 * has no else branch, so it compiles only while its three branches cover every Severity.
 */
@Composable
private fun severityLabel(s: AiUsageLedger.Severity): String = when (s) {
    AiUsageLedger.Severity.DISCLOSURE_REQUIRED -> stringResource(R.string.export_ai_use_severity_required)
    AiUsageLedger.Severity.DISCLOSURE_RECOMMENDED -> stringResource(R.string.export_ai_use_severity_recommended)
    AiUsageLedger.Severity.INTERNAL_ONLY -> stringResource(R.string.export_ai_use_severity_internal)
}

/**
 * Maps [AiUsageLedger.Severity] to an accent from [ClearCutAccents]:
 * the two disclosure-relevant severities use `peach` / `sky`, the
 * internal-only one uses `green`.
 */
private fun severityColor(s: AiUsageLedger.Severity): Color = when (s) {
    AiUsageLedger.Severity.DISCLOSURE_REQUIRED -> ClearCutAccents.peach
    AiUsageLedger.Severity.DISCLOSURE_RECOMMENDED -> ClearCutAccents.sky
    AiUsageLedger.Severity.INTERNAL_ONLY -> ClearCutAccents.green
}
