/*
 * Orders clips by timelineStartMs with the earliest first; equal starts compare as zero, so a
 * stable sort keeps them in input order.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Clip

import java.util.Comparator

import kotlin.comparisons.compareValues

private class ClipTimelineStartComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int = compareValues(a.timelineStartMs, b.timelineStartMs)
}
