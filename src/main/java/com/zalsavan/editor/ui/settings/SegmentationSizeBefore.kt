/*
 * Reads the segmentation model's current size in bytes, which serves as the baseline for the
 * freed-space feedback.
 */
package com.zalsavan.editor.ui.settings

internal fun segmentationSizeBefore(model: SettingsViewModel): Long =
    model.segmentationEngine.getModelSizeBytes()
