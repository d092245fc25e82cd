/*
 * Reads the Whisper model's size after deletion; the result becomes the displayed size.
 */
package com.zalsavan.editor.ui.settings

internal fun whisperSizeAfter(model: SettingsViewModel): Long =
    model.whisperEngine.getModelSizeBytes()
