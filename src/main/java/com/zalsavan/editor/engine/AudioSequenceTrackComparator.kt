/*
 * Orders tracks by ascending index, using compareValues on Track.index.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Track

internal class AudioSequenceTrackComparator : Comparator<Track> {
    override fun compare(a: Track, b: Track) = compareValues(a.index, b.index)
}
