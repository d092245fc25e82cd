package com.zalsavan.editor.ui.editor

import androidx.compose.ui.graphics.Color
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.ui.theme.ClearCutAccents

/** Single source of truth for per-track accent color. Pure so it's unit-testable. */
internal fun trackAccentColor(trackType: TrackType): Color = when (trackType) {
    // No else branch, so adding a TrackType fails compilation until it gets an accent here.
    TrackType.VIDEO -> ClearCutAccents.blue
    TrackType.AUDIO -> ClearCutAccents.green
    TrackType.OVERLAY -> ClearCutAccents.peach
    TrackType.TEXT -> ClearCutAccents.mauve
    TrackType.ADJUSTMENT -> ClearCutAccents.yellow
}
