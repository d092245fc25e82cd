package com.zalsavan.editor.ui.editor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow transformer that projects EditorState down to its exportProgress field.
 */
class ExportProgressFlow(
    private val source: Flow<EditorState>
) : Flow<Float> {
    /**
     * Every collect subscribes to source anew, so collectors never share a projection.
     */
    override suspend fun collect(collector: FlowCollector<Float>) {
        source.collect(EditorStateProgressCollector(collector))
    }
}
