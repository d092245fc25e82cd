package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.BatchExportItem

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Coroutine job body that projects progress from [ExportDelegate.stateFlow], deduplicates it,
 * and forwards it to the batch progress collector.
 */
internal class ExportProgressJob(
    private val delegate: ExportDelegate,
    private val item: BatchExportItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // -1 is below any progress value, so the first value always persists.
        var lastPersistedProgress = -1f
        // Repeated progress values are dropped before they touch the queue. Collection suspends
        // until the flow ends or the coroutine is cancelled.
        ExportProgressFlow(delegate.stateFlow)
            .distinctUntilChanged()
            .collect(
                BatchProgressCollector(
                    delegate = delegate,
                    lastPersistedProgress = Ref.FloatRef().apply { element = lastPersistedProgress },
                    item = item
                )
            )
    }
}
