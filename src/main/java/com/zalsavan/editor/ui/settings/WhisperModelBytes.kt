/*
 * Reads the whisper model size directly, without refreshing model state first.
 */
package com.zalsavan.editor.ui.settings

internal fun SettingsViewModel.whisperModelBytes(): Long = whisperEngine.getModelSizeBytes()
