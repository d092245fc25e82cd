/*
 * Keeps two icon composables as single shared lambda values, so every caller reuses the same
 * instance. Both icons are decorative, and neither is tied to selector state.
 */
package com.zalsavan.editor.ui.export

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.ui.theme.ClearCutAccents

/** Shared icon content used by the export quick preset selector. */
internal object `ComposableSingletons$ExportQuickPresetSelectorKt` {

    /**
     * A 16 dp chevron. Its null content description makes screen readers skip it, and with no tint
     * it takes the surrounding content color.
     */
    internal val `lambda$_472520602`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * An 18 dp check circle. Its green tint stays fixed whatever content color surrounds it.
     */
    internal val `lambda$2128401163`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = ClearCutAccents.green
        )
    }
}
