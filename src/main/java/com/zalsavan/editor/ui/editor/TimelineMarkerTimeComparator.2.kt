/*
 * Orders timeline markers by ascending time in milliseconds, so earlier markers sort first.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.TimelineMarker

class TimelineMarkerTimeComparator : Comparator<TimelineMarker> {
    override fun compare(a: TimelineMarker, b: TimelineMarker): Int = a.timeMs.compareTo(b.timeMs)
}
