/*
 * Orders TextBasedEditEngine cut ranges by source start time, earliest first; equal starts compare
 * as equal.
 */
package com.zalsavan.editor.engine

internal class DeleteCaptionsCutRangeComparator : Comparator<TextBasedEditEngine.CutRange> {
    override fun compare(
        a: TextBasedEditEngine.CutRange,
        b: TextBasedEditEngine.CutRange,
    ): Int = compareValues(a.startSrcMs, b.startSrcMs)
}
