/*
 * Sorts tracks by index ascending; equal indexes compare as equal.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Track

internal class TrackIndexComparator : Comparator<Track> {
    override fun compare(a: Track, b: Track): Int = compareValues(a.index, b.index)
}
