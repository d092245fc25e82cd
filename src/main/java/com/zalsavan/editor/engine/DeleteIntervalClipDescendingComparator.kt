/*
 * Orders clips by timeline start, latest first, by swapping the compared arguments.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip

internal class DeleteIntervalClipDescendingComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int =
        compareValues(b.timelineStartMs, a.timelineStartMs)
}
