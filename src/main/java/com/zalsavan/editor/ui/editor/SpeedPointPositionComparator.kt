/*
 * Orders values by their position after casting each one to SpeedPoint, so every compared value
 * must be a SpeedPoint.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.SpeedPoint

class SpeedPointPositionComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as SpeedPoint).position,
        (b as SpeedPoint).position
    )
}
