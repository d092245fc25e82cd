package com.zalsavan.editor.ui.editor

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each state's export progress to the downstream collector.
 */
class EditorStateProgressCollector(
    private val collector: FlowCollector<Float>
) : FlowCollector<EditorState> {
    override suspend fun emit(value: EditorState) {
        // Every state's progress is forwarded, including repeats; deduplication happens
        // downstream.
        collector.emit(value.exportProgress)
    }
}
