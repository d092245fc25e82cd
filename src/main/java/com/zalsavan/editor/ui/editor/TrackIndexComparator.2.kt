/*
 * Orders tracks ascending by index, and tracks with equal indices compare as zero.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Track

internal class TrackIndexComparator : Comparator<Track> {
    override fun compare(a: Track, b: Track): Int = compareValues(a.index, b.index)
}
