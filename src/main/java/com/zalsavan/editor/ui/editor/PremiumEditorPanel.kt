/*
 * Draws the shared frame of the editor's tool panels with Material 3 surfaces: an outer panel with
 * a fixed header over a scrolling body, raised section cards, and round header icon buttons. All
 * colours come from LocalClearCutColors, and corner and gap sizes come from Radius and Spacing, so
 * theme changes restyle every panel at once. The panel's close button is itself a
 * PremiumPanelIconButton, and cards and buttons both draw their accent at reduced alpha.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.ui.theme.ClearCutDialogIcon
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Radius
import com.zalsavan.editor.ui.theme.Spacing

/**
 * The frame of an editor tool panel: a header with the tool's icon on an [accent] disc, [title] and
 * [subtitle], the panel's own [controls] and a close button, over the panel's [content], which
 * scrolls when the panel is held shorter than it.
 */
@Composable
fun PremiumEditorPanel(
    title: String,
    subtitle: String,
    icon: ImageVector,
    accent: Color,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    showClose: Boolean = true,
    closeContentDescription: String? = null,
    controls: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    // Colours come from the composition local, so the panel follows the palette of whatever theme
    // encloses it.
    val colors = LocalClearCutColors.current
    // Only the top corners are rounded, so the panel reads as a sheet rising from the bottom edge.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = Radius.xl, topEnd = Radius.xl),
        color = colors.panel,
        border = BorderStroke(1.dp, colors.cardStroke)
    ) {
        Column(Modifier.padding(Spacing.lg)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
                ClearCutDialogIcon(icon, accent)
                // weight(1f) gives the titles all the width left after the icon, controls and
                // close button, so a long title wraps instead of pushing the buttons out of the
                // row.
                Column(Modifier.weight(1f)) {
                    Text(title, color = colors.text, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                    Text(subtitle, color = colors.subtext, style = MaterialTheme.typography.bodyMedium)
                }
                // Controls come before the close button, so the close button always ends the row.
                controls()
                // Without closeContentDescription, the title becomes the close button's
                // accessibility label.
                if (showClose) PremiumPanelIconButton(Icons.Default.Close, closeContentDescription ?: title, onClose, colors.subtextStrong)
            }
            // Only the body scrolls, so the header stays in place. rememberScrollState keeps the
            // position through recompositions and resets it when the panel leaves composition.
            Column(Modifier.padding(top = Spacing.lg).verticalScroll(rememberScrollState()), content = content)
        }
    }
}

/** A section of a tool panel: a raised card edged in a faint [accent]. */
@Composable
fun PremiumPanelCard(accent: Color, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val colors = LocalClearCutColors.current
    // The border uses the accent at 35% alpha, so cards of different tools stay faintly told
    // apart.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Radius.xl),
        color = colors.panelRaised,
        border = BorderStroke(1.dp, accent.copy(alpha = 0.35f))
    ) {
        Column(Modifier.padding(Spacing.md), verticalArrangement = Arrangement.spacedBy(Spacing.xs), content = content)
    }
}

/** A round icon button of a tool panel's header, its icon in [accent]. */
@Composable
fun PremiumPanelIconButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit, accent: Color) {
    // The container is the accent at 12% alpha behind a full-strength icon, so each button takes
    // its tint from one colour.
    IconButton(
        onClick = onClick,
        colors = IconButtonDefaults.iconButtonColors(containerColor = accent.copy(alpha = 0.12f), contentColor = accent)
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(20.dp))
    }
}
