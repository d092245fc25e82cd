/*
 * Immutable snapshot of the AI model storage sizes, removal progress and feedback message.
 */
package com.zalsavan.editor.ui.settings

internal data class AiModelStorageUiState(
    val whisperBytes: Long = 0L,
    val segmentationBytes: Long = 0L,
    val isRemovingWhisper: Boolean = false,
    val isRemovingSegmentation: Boolean = false,
    val feedbackMessage: String? = null
) {
    /**
     * Recomputed on each read from both byte counts and never stored.
     */
    val totalBytes: Long
        get() = whisperBytes + segmentationBytes
}
