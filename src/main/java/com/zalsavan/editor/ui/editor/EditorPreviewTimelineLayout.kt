package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Provides a [Modifier] for the editor's preview area.
 *
 * @param immersivePreview Whether the editor is in immersive preview mode
 * @param previewMinHeight The minimum height of the preview
 * @return Modifier
 */
fun ColumnScope.editorPreviewModifier(immersivePreview: Boolean, previewMinHeight: Dp): Modifier {
    // Immersive mode fills the whole parent, so previewMinHeight is ignored.
    return if (immersivePreview) {
        Modifier.fillMaxSize()
    } else {
        // weight(1f) gives the preview the column space left after unweighted children; heightIn
        // keeps it at least previewMinHeight.
        Modifier
            .fillMaxWidth()
            .weight(1f)
            .heightIn(min = previewMinHeight)
    }
}

/**
 * Provides a [Modifier] for the editor's timeline area.
 *
 * @param timelineMinHeight The minimum height of the timeline
 * @param timelineMaxHeight The maximum height of the timeline
 * @return Modifier
 */
fun Modifier.editorTimelineModifier(
    timelineMinHeight: Dp,
    timelineMaxHeight: Dp
): Modifier {
    // Chains onto the receiver, so modifiers the caller already applied come first.
    return this
        .fillMaxWidth()
        .heightIn(min = timelineMinHeight, max = timelineMaxHeight)
}
