/*
 * Renders a dismissible suggestion card that slides down and fades in above the editor content
 * whenever the caller supplies a suggestion, and slides back up when it becomes null. The
 * composable keeps no visibility flag of its own: showing and hiding follow only the suggestion
 * parameter. A remembered copy of the last non-null suggestion lets the card keep its text and
 * actions while it animates out. The two buttons report the user's choice to the caller through
 * the apply and dismiss callbacks, and the caller decides what happens next.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutPrimaryButton
import com.zalsavan.editor.ui.theme.ClearCutSecondaryButton
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Motion
import com.zalsavan.editor.ui.theme.Radius
import com.zalsavan.editor.ui.theme.Spacing

/**
 * Slide-in AI suggestion card with a mauve accent. Shown while [suggestion]
 * is non-null; applying passes the suggestion's action id to [onApply].
 */
@Composable
fun AiSuggestionBanner(
    suggestion: AiSuggestion?,
    onApply: (String) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    val semanticColors = LocalClearCutColors.current
    // Seeded with the first value passed in, which may be null, so nothing is drawn until a real
    // suggestion arrives.
    var lastSuggestion by remember { mutableStateOf(suggestion) }
    // The copy is only ever overwritten with non-null values and never cleared, so after the
    // caller passes null it still holds the most recent suggestion.
    if (suggestion != null) lastSuggestion = suggestion
    // Entry runs 280 ms and exit 120 ms, so the card leaves faster than it arrives. The slide
    // offset of -it / 2 starts the card half its own height above its resting place; an 80 px card
    // starts 40 px up.
    AnimatedVisibility(
        visible = suggestion != null,
        modifier = modifier,
        enter = slideInVertically(tween(280, easing = Motion.DecelerateEasing)) { -it / 2 } +
            fadeIn(tween(280, easing = Motion.DecelerateEasing)),
        exit = slideOutVertically(tween(120, easing = Motion.AccelerateEasing)) { -it / 2 } +
            fadeOut(tween(120, easing = Motion.AccelerateEasing))
    ) {
        // AnimatedVisibility keeps composing this content while the exit animation runs, and by
        // then suggestion is already null, so the last non-null suggestion is drawn instead. The
        // local value is non-null for the message and actionId uses below.
        val suggestion = lastSuggestion ?: return@AnimatedVisibility
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
            shape = RoundedCornerShape(Radius.xl),
            color = semanticColors.panel,
            shadowElevation = 3.dp,
            border = BorderStroke(1.dp, ClearCutAccents.mauve.copy(alpha = 0.22f))
        ) {
            // The gradient runs left to right from a faint mauve tint, through the higher panel
            // colour at 80% alpha, to the plain panel colour. The background is applied before
            // padding, so the gradient also fills the padded area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                ClearCutAccents.mauve.copy(alpha = 0.12f),
                                semanticColors.panelHighest.copy(alpha = 0.80f),
                                semanticColors.panel
                            )
                        )
                    )
                    .padding(horizontal = Spacing.md, vertical = Spacing.sm),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    shape = RoundedCornerShape(Radius.md),
                    color = ClearCutAccents.mauve.copy(alpha = 0.14f),
                    border = BorderStroke(1.dp, ClearCutAccents.mauve.copy(alpha = 0.20f))
                ) {
                    // A null description marks the icon as decorative. The 16 dp glyph plus 7 dp
                    // padding on each side gives a 30 dp chip.
                    Icon(
                        Icons.Default.AutoAwesome,
                        contentDescription = null,
                        tint = ClearCutAccents.mauve,
                        modifier = Modifier
                            .padding(7.dp)
                            .size(16.dp)
                    )
                }
                Spacer(Modifier.width(Spacing.md))
                // A weight of 1f gives the message whatever width is left after the icon, spacers
                // and buttons, so those keep their natural size. A long message is cut to two
                // lines and ends with an ellipsis.
                Text(
                    text = suggestion.message,
                    style = MaterialTheme.typography.bodySmall,
                    color = semanticColors.text,
                    modifier = Modifier.weight(1f),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.width(Spacing.sm))
                // The lambda reads the local non-null copy, so a tap while the card is animating
                // out still passes the last shown suggestion's action id.
                ClearCutPrimaryButton(
                    text = stringResource(R.string.ai_apply),
                    onClick = { onApply(suggestion.actionId) }
                )
                Spacer(Modifier.width(Spacing.xs))
                // Neither button hides the card here; it only disappears once the caller passes a
                // null suggestion.
                ClearCutSecondaryButton(
                    text = stringResource(R.string.ai_suggestion_not_now),
                    onClick = onDismiss
                )
            }
        }
    }
}
