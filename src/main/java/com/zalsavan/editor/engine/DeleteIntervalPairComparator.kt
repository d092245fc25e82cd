/*
 * Orders pairs by their Long first element, ascending, ignoring the second element.
 */
package com.zalsavan.editor.engine

import kotlin.Pair

internal class DeleteIntervalPairComparator : Comparator<Pair<Long, *>> {
    override fun compare(a: Pair<Long, *>, b: Pair<Long, *>) =
        compareValues(a.first, b.first)
}
