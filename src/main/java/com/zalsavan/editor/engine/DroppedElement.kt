package com.zalsavan.editor.engine

/**
 * One element left out, with its position, reason and detail.
 */
data class DroppedElement(
    val kind: String,
    val index: Int,
    val reason: DropReason,
    val detail: String,
    /** Typed identity; derived from the [kind] log label by default. */
    val kindKey: RestoreElementKind = RestoreElementKind.fromLogLabel(kind)
)
