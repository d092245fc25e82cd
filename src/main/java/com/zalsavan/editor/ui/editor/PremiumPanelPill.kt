package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zalsavan.editor.ui.theme.ClearCutMetricPill

/** The editor panels' name for the app's small rounded label in [color]. */
@Composable
internal fun PremiumPanelPill(text: String, color: Color) = ClearCutMetricPill(text, color)
