/*
 * Reads the Whisper model's size before deletion, the baseline for the freed-space feedback.
 */
package com.zalsavan.editor.ui.settings

internal fun whisperSizeBefore(model: SettingsViewModel): Long =
    model.whisperEngine.getModelSizeBytes()
