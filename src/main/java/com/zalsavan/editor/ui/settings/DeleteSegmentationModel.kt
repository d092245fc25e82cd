/*
 * Deletes the segmentation model and returns false if deletion throws, instead of passing the
 * exception on.
 */
package com.zalsavan.editor.ui.settings

internal fun deleteSegmentationModel(model: SettingsViewModel): Boolean =
    runCatching { model.segmentationEngine.deleteModel() }.isSuccess
