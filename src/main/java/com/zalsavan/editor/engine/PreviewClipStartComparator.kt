/*
 * Orders clips by ascending timeline start time, compareValues on timelineStartMs.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip

private class PreviewClipStartComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int = compareValues(a.timelineStartMs, b.timelineStartMs)
}
