/*
 * Two dialog buttons, one filled and one outlined, that take the same arguments and pass them
 * straight to the Material button. Both draw their label through one shared private helper, so
 * they stay alike inside.
 */
package com.zalsavan.editor.ui.theme

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** The main action of a dialog or panel: a filled button in the theme's primary colour. */
@Composable
fun ClearCutPrimaryButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    leadingIcon: ImageVector? = null,
    modifier: Modifier = Modifier
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled) { ClearCutButtonLabel(text, leadingIcon) }
}

/** A secondary action beside the primary one: an outlined button. */
@Composable
fun ClearCutSecondaryButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    leadingIcon: ImageVector? = null,
    modifier: Modifier = Modifier
) {
    OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) { ClearCutButtonLabel(text, leadingIcon) }
}

@Composable
private fun ClearCutButtonLabel(text: String, leadingIcon: ImageVector?) {
    // With no icon the label is the text alone; with one, an 18 dp icon and a Spacing.xs gap come
    // before the text, all placed in the button's own content row.
    if (leadingIcon != null) {
        Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(Spacing.xs))
    }
    Text(text)
}
