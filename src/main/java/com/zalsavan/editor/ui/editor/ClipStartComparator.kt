/*
 * Orders clips by ascending timeline start time, so earliest clips come first.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Clip

class ClipStartComparator : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int = a.timelineStartMs.compareTo(b.timelineStartMs)
}
