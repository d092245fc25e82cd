/*
 * Orders tracks by ascending index, using compareValues on Track.index.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Track

private class StemTrackIndexComparator2 : Comparator<Track> {
    override fun compare(a: Track, b: Track): Int = compareValues(a.index, b.index)
}
