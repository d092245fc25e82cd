/*
 * Maps each editor state from the flow to a pair: its export state and whether a confirmation is
 * pending. Each pair is passed downstream.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ExportState

import kotlinx.coroutines.flow.FlowCollector

class StartBatchExportMapCollector<T>(
    private val downstream: FlowCollector<Pair<ExportState, Boolean>>
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Any value that is not an EditorState makes this cast throw.
        val state = value as EditorState
        downstream.emit(state.exportState to (state.export.pendingConfirmation != null))
    }
}
