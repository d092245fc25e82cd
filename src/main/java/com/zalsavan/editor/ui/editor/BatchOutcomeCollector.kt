package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportState
import kotlinx.coroutines.flow.FlowCollector

/** Hands each (export state, confirmation pending) pair of a batch item's export on to [downstream]. */
internal class BatchOutcomeCollector(
    private val downstream: FlowCollector<Pair<ExportState, Boolean>>
) : FlowCollector<Pair<ExportState, Boolean>> {
    override suspend fun emit(value: Pair<ExportState, Boolean>) = downstream.emit(value)
}
