package com.zalsavan.editor.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The round icon at the top of a dialog: the icon in the accent colour on a faint accent disc.
 */
@Composable
fun ClearCutDialogIcon(icon: ImageVector, accent: Color) {
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape).background(accent.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = accent, modifier = Modifier.size(24.dp))
    }
}

/**
 * A small rounded label in the accent colour, for a short status or action word.
 */
@Composable
fun ClearCutMetricPill(text: String, accent: Color) {
    Text(
        text = text,
        color = accent,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier
            .clip(RoundedCornerShape(Radius.sm))
            .background(accent.copy(alpha = 0.14f))
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs)
    )
}
