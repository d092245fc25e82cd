/*
 * Draws the compound-clip breadcrumb as a rounded pill, tinted with one accent color, that holds a
 * back arrow and the given text. The whole pill is a single click target that forwards taps to the
 * exit callback. The order of the modifier chain sets the pill's shape, margin and touch area.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke

import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.LocalClearCutColors

/**
 * Compact, low-chrome object-stack breadcrumb for compound clips.
 * Renders nothing when [breadcrumbText] is blank; tapping it calls [onExit].
 */
@Composable
fun CompoundNavBreadcrumb(
    breadcrumbText: String,
    onExit: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This is read before the blank check. Only its text color is used, for the label.
    val semanticColors = LocalClearCutColors.current
    // Whitespace-only text also counts as blank, so nothing is emitted for it.
    if (breadcrumbText.isBlank()) return
    // This one accent sets the border at 0.55 alpha, the fill at 0.14 alpha and the icon tint, so
    // changing it recolors the whole pill.
    val accent = ClearCutAccents.mauve
    // The outer padding comes before clip, so the margin stays outside the rounded shape. Clip
    // comes before clickable, so the ripple stays inside the corners. The inner padding comes
    // last, so it falls inside both the fill and the touch area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .testTag("editor.compoundBreadcrumb")
            .clip(RoundedCornerShape(12.dp))
            .border(BorderStroke(1.dp, accent.copy(alpha = 0.55f)), RoundedCornerShape(12.dp))
            .background(accent.copy(alpha = 0.14f))
            .clickable(onClick = onExit)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description comes from a string resource, so screen readers can announce the
        // arrow.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.compound_breadcrumb_exit_cd),
            modifier = Modifier.size(18.dp),
            tint = accent
        )
        // The label uses the theme's text color instead of the accent, so it stays readable on the
        // tinted fill.
        Text(
            text = breadcrumbText,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
            color = semanticColors.text
        )
    }
}
