/*
 * Orders captions by start time, earliest first; equal starts compare as equal.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Caption

internal class CaptionGroupCutsComparator : Comparator<Caption> {
    override fun compare(a: Caption, b: Caption) = compareValues(a.startTimeMs, b.startTimeMs)
}
