package com.zalsavan.editor.ui.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Clip

internal val captionCutGold = Color(0xFFE6BE78)

/**
 * Picks which export surface to show. A pending confirmation wins; an open sheet shows the
 * export sheet; otherwise an ERROR export state with a non-blank [errorMessage] also shows
 * the export sheet.
 */
internal fun captionCutExportDisplay(
    sheetOpen: Boolean,
    confirmationPending: Boolean,
    exportState: ExportState,
    errorMessage: String?
): CaptionCutExportDisplay = when {
    confirmationPending -> CaptionCutExportDisplay.CONFIRMATION
    sheetOpen -> CaptionCutExportDisplay.EXPORT
    exportState == ExportState.ERROR && !errorMessage.isNullOrBlank() ->
        CaptionCutExportDisplay.EXPORT
    else -> CaptionCutExportDisplay.CLOSED
}

// Height is 36% of the available height clamped to 150..320dp, and never taller than the
// width allows for the aspect ratio.
internal fun captionCutCompactPreviewHeight(
    width: Dp,
    height: Dp,
    aspectRatio: AspectRatio
): Dp {
    val maxHeightDp = (height * 0.36f).coerceIn(150.dp, 320.dp)
    // The floor keeps a zero or negative ratio from dividing by zero or going negative, so the
    // height is at most ten times the width.
    val safeAspectRatio = aspectRatio.toFloat().coerceAtLeast(0.1f)
    // For example, 360dp wide at ratio 1.6 gives 225dp; an 800dp height caps at 288dp, so 225dp is
    // used.
    val widthLimitedHeightDp = width / safeAspectRatio
    return minOf(maxHeightDp, widthLimitedHeightDp)
}

/**
 * sortedBy is stable, so rows with equal start times keep clip order, then caption order.
 */
internal fun captionCutRows(clips: List<Clip>): List<CaptionCutRow> =
    clips.flatMap { clip -> clip.captions.map { caption -> CaptionCutRow(clip, caption) } }
        .sortedBy(CaptionCutRow::startMs)
