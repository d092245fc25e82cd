/*
 * Orders tracks by index with the highest first by swapping the arguments to compareValues, so
 * indices 0, 2, 1 sort as 2, 1, 0.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Track

import java.util.Comparator

import kotlin.comparisons.compareValues

private class TrackIndexDescendingComparator : Comparator<Track> {
    override fun compare(a: Track, b: Track): Int = compareValues(b.index, a.index)
}
