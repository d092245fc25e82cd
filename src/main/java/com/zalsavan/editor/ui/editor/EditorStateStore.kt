package com.zalsavan.editor.ui.editor

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the editor screen state in a single flow. [update] applies a
 * transform with compare-and-set retries so concurrent updates are not lost.
 */
class EditorStateStore(initialState: EditorState = EditorState()) {
    val mutable: MutableStateFlow<EditorState> = MutableStateFlow(initialState)
    val state: StateFlow<EditorState> = mutable.asStateFlow()

    val value: EditorState
        get() = mutable.value

    /**
     * transform may rerun when writers race, so keep it free of side effects.
     */
    inline fun update(transform: (EditorState) -> EditorState) {
        while (true) {
            val previous = mutable.value
            val updated = transform(previous)
            // Retries with a fresh read when another writer got in first.
            if (mutable.compareAndSet(previous, updated)) return
        }
    }
}
