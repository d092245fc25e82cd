/*
 * Orders captions by startTimeMs ascending; equal start times compare as equal.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Caption

internal class CaptionStartTimeComparator : Comparator<Caption> {
    override fun compare(a: Caption, b: Caption): Int = compareValues(a.startTimeMs, b.startTimeMs)
}
