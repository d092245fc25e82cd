/*
 * Wraps a comparator and breaks its ties by clip id, so clips it treats as equal still get a fixed
 * order.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Clip

class EditorViewModelRunAutoEditThenBy(
    private val comparator: Comparator<Clip>,
) : Comparator<Clip> {
    override fun compare(a: Clip, b: Clip): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.id, b.id)
    }
}
