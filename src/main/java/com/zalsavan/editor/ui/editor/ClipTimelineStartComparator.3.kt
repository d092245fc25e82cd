/*
 * Orders clips ascending by timelineStartMs, so sorting with it gives timeline order.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Clip

internal class ClipTimelineStartComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int = compareValues(a.timelineStartMs, b.timelineStartMs)
}
