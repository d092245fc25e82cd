package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps each upstream value to a pair of export state and confirmation-pending flag.
 */
class BatchExportOutcomeFlow(
    private val source: Flow<Pair<ExportState, Boolean>>
) : Flow<Pair<ExportState, Boolean>> {
    /**
     * Each collection re-collects source and routes every value through BatchOutcomeCollector
     * before it reaches the collector.
     */
    override suspend fun collect(collector: FlowCollector<Pair<ExportState, Boolean>>) {
        source.collect(BatchOutcomeCollector(collector))
    }
}
