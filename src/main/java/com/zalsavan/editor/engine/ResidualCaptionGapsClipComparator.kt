/*
 * Orders clips by timeline start, earliest first; equal starts compare as equal.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip

internal class ResidualCaptionGapsClipComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int =
        compareValues(a.timelineStartMs, b.timelineStartMs)
}
