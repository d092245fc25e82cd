/*
 * Draws a stateless checkbox whose look follows the selected flag passed in. The outer box takes
 * taps, accessibility and the test tag. The inner square only draws the state, so the caller must
 * hold and flip the value.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

// Small gold checkbox with a 32dp touch target; the description, when given, becomes the content description.
@Composable
internal fun CaptionCutSmallCheck(
    selected: Boolean,
    enabled: Boolean,
    tag: String,
    onToggle: () -> Unit,
    description: String? = null
) {
    // The new value that toggleable passes is dropped, so onToggle must flip the caller's own
    // state. When enabled is false, taps are ignored but the box still draws.
    Box(
        modifier = Modifier
            .size(32.dp)
            .toggleable(
                value = selected,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = { onToggle() }
            )
            .then(
                if (description != null) {
                    Modifier.semantics { contentDescription = description }
                } else {
                    // Adding nothing here leaves only the role and toggle state from toggleable on
                    // the node.
                    Modifier
                }
            )
            .testTag(tag),
        contentAlignment = Alignment.Center
    ) {
        // The 16dp square is centred in the 32dp target, leaving 8dp of touch area on each side.
        Box(
            modifier = Modifier
                .size(16.dp)
                .border(
                    width = 1.dp,
                    color = if (selected) {
                        captionCutGold
                    } else {
                        // An unselected box has a transparent fill, so only this theme outline
                        // shows.
                        MaterialTheme.colorScheme.outline
                    },
                    shape = RoundedCornerShape(4.dp)
                )
                .background(
                    color = if (selected) captionCutGold else Color.Transparent,
                    shape = RoundedCornerShape(4.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The check carries no description because the outer toggleable already reports the
            // checked state.
            if (selected) {
                // The dark tint keeps the 13dp mark visible on the gold fill.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = Color(0xFF1A1B1B)
                )
            }
        }
    }
}
