/*
 * Turns each emitted list into its element count and emits that count downstream.
 */
package com.zalsavan.editor.ui.projects

import kotlinx.coroutines.flow.FlowCollector

internal class ListSizeCollector<T>(
    private val downstream: FlowCollector<Int>
) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        downstream.emit(value.size)
    }
}
