package com.zalsavan.editor.ui.editor

/**
 * Result of snapping a slide-drag: the delta to apply, plus the snap target and
 * the snapped clip edge — `null` when nothing was snapped.
 */
internal data class TimelineSlideSnap(
    val deltaMs: Long,
    val targetMs: Long?,
    val snappedEdgeMs: Long?,
)
