/*
 * Orders clips by ascending timeline start time, with no tie-break of its own.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Clip

class EditorViewModelRunAutoEditCompareBy : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int =
        compareValues(a.timelineStartMs, b.timelineStartMs)
}
