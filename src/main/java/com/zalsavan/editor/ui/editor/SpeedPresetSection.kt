/*
 * Groups a list of speed presets under title and subtitle resources with an accent color; visible
 * only within this file.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.ui.graphics.Color
import com.zalsavan.editor.model.SpeedPresetType

private data class SpeedPresetSection(
    val titleRes: Int,
    val subtitleRes: Int,
    val accent: Color,
    val presets: List<SpeedPresetType>
)
