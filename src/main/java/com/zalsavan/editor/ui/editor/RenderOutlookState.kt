/*
 * Holds the title, body text, accent color and icon for one render outlook message; visible only
 * within this file.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private data class RenderOutlookState(
    val title: String,
    val body: String,
    val accent: Color,
    val icon: ImageVector
)
