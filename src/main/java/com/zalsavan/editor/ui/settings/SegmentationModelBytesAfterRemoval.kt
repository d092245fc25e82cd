/*
 * Rereads the segmentation model size. This call itself removes nothing.
 */
package com.zalsavan.editor.ui.settings

internal fun SettingsViewModel.segmentationModelBytesAfterRemoval(): Long {
    return segmentationEngine.getModelSizeBytes()
}
