/*
 * Orders TimelineMarker values by ascending timeMs; any other argument type throws
 * ClassCastException.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.TimelineMarker

private class TimelineMarkerTimeComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = compareValues(
        (a as TimelineMarker).timeMs,
        (b as TimelineMarker).timeMs,
        )
}
