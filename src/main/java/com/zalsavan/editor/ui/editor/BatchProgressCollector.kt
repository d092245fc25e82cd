/*
 * Writes each export progress value into the matching batch queue item with persist set to false,
 * and persists the batch plan only on the first value, at completion, or after a rise of at least
 * 0.05.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.BatchExportItem

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maintains the batch item's progress in the batch queue and persists the plan periodically.
 */
internal class BatchProgressCollector(
    private val delegate: ExportDelegate,
    private val lastPersistedProgress: Ref.FloatRef,
    private val item: BatchExportItem
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        val pct = value
        delegate.updateBatchQueue(persist = false) { queue ->
            queue.map {
                if (it.id == item.id) it.copy(progress = pct) else it
            }
        }
        // A negative stored value means nothing has been persisted yet; from 0.30, a value of 0.33
        // skips persisting and 0.36 persists.
        if (lastPersistedProgress.element < 0f ||
            pct >= 1f ||
            pct - lastPersistedProgress.element >= 0.05f
        ) {
            lastPersistedProgress.element = pct
            delegate.persistBatchPlan()
        }
    }
}
