/*
 * Renders one effect entry as a vertical stack: an icon tile, the effect name with a category
 * label under it, and an applied pill at the bottom only when isApplied is true. The isApplied
 * flag drives every accent use here: it tints the card background, the tile background and the
 * icon, and adds the pill. Both the icon and the category text come from selectedCategory's
 * current value rather than from effectType, so reading that state ties this composable to it and
 * recomposes it whenever the value changes.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.model.EffectCategory
import com.zalsavan.editor.model.EffectType
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutSemanticColors
import com.zalsavan.editor.ui.theme.Radius

// Content of a single effect entry: icon tile, name and category, plus an "applied" pill.
@Composable
internal fun ToolPanelEffectItemContent(
    isApplied: Boolean,
    accent: Color,
    semanticColors: ClearCutSemanticColors,
    effectType: EffectType,
    selectedCategory: MutableState<EffectCategory>,
) {
    // Applied entries get an 8% accent wash; the others stay transparent, so the parent's
    // background shows through.
    Column(
        modifier = Modifier
            .background(if (isApplied) accent.copy(alpha = 0.08f) else Color.Transparent)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The 42dp tile uses a stronger 18% accent wash when applied, and otherwise the panel
        // color, so it stands out against the card behind it.
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(Radius.xl))
                .background(if (isApplied) accent.copy(alpha = 0.18f) else semanticColors.panel),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = effectIcon(selectedCategory.value),
                contentDescription = effectType.displayName,
                modifier = Modifier.size(20.dp),
                tint = if (isApplied) accent else semanticColors.subtext,
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Long effect names wrap to at most two lines and then end in an ellipsis.
            Text(
                text = effectType.displayName,
                color = semanticColors.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = selectedCategory.value.displayName,
                color = semanticColors.subtext,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (isApplied) {
            PremiumPanelPill(stringResource(R.string.tool_applied), ClearCutAccents.green)
        }
    }
}
