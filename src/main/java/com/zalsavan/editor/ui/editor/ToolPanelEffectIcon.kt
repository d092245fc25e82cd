package com.zalsavan.editor.ui.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.ui.graphics.vector.ImageVector
import com.zalsavan.editor.model.EffectCategory

/** The icon of an effects-panel category; the categories share one. */
@Suppress("UNUSED_PARAMETER")
internal fun effectIcon(category: EffectCategory): ImageVector = Icons.Filled.AutoAwesome
