/*
 * Orders clips by timelineStartMs, earliest first; equal starts compare as zero, so a stable sort
 * keeps their order.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Clip
import kotlin.comparisons.compareValues

class TimelineStartComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int =
        compareValues(a.timelineStartMs, b.timelineStartMs)
}
