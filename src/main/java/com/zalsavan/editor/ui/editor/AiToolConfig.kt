package com.zalsavan.editor.ui.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents

/**
 * Static configuration for an AI tool. Pure data, no runtime state.
 */
data class AiToolConfig(
    val id: String,
    val nameResId: Int,
    val descriptionResId: Int,
    val icon: ImageVector,
    val color: Color,
    val requiresClip: Boolean = true,
    val readinessResId: Int = R.string.ai_tool_status_ready,
    val readinessHintResId: Int = R.string.ai_tool_ready_hint,
    val readinessAccent: Color = ClearCutAccents.green
)
