/*
 * Refreshes the state of both model engines before reading their sizes, then returns the whisper
 * size first and the segmentation size second.
 */
package com.zalsavan.editor.ui.settings

internal fun SettingsViewModel.aiModelStorageSizes(): Pair<Long, Long> {
    whisperEngine.refreshModelState()
    segmentationEngine.refreshModelState()
    return whisperEngine.getModelSizeBytes() to segmentationEngine.getModelSizeBytes()
}
