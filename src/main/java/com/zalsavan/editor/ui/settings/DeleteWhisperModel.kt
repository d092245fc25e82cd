/*
 * Deletes the Whisper model and turns any thrown exception into a false result.
 */
package com.zalsavan.editor.ui.settings

internal fun deleteWhisperModel(model: SettingsViewModel): Boolean =
    runCatching { model.whisperEngine.deleteModel() }.isSuccess
