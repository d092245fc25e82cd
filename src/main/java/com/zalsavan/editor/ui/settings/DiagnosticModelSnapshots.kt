/*
 * Builds one diagnostic snapshot per model, and marks a model present when its size is greater
 * than zero.
 */
package com.zalsavan.editor.ui.settings

import com.zalsavan.editor.engine.DiagnosticExportEngine

internal fun SettingsViewModel.diagnosticModelSnapshots(): List<DiagnosticExportEngine.ModelSnapshot> {
    val whisperBytes = whisperEngine.getModelSizeBytes()
    val segmentationBytes = segmentationEngine.getModelSizeBytes()
    // Sizes are read here without calling refreshModelState first. A size of 0 gives present =
    // false.
    return listOf(
        DiagnosticExportEngine.ModelSnapshot("whisper-onnx", whisperBytes > 0L, whisperBytes),
        DiagnosticExportEngine.ModelSnapshot("segmentation-mediapipe", segmentationBytes > 0L, segmentationBytes)
    )
}
