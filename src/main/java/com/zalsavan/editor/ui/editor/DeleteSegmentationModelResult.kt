/*
 * Deletes the segmentation engine's model and returns true unless deleteModel throws, then false.
 */
package com.zalsavan.editor.ui.editor

/**
 * Result wrapper around [AiToolsDelegate.deleteSegmentationModel].
 */
internal class DeleteSegmentationModelResult(
    private val delegate: AiToolsDelegate,
) {
    suspend operator fun invoke(): Boolean = runCatching { delegate.aiFeatures.segmentationEngine.deleteModel() }.isSuccess
}
