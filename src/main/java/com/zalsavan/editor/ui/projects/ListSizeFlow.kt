/*
 * Exposes a flow of lists as a flow of their sizes, collecting the source again for every
 * collector.
 */
package com.zalsavan.editor.ui.projects

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListSizeFlow<T>(
    private val source: Flow<List<T>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(ListSizeCollector(collector))
    }
}
