/*
 * Deletes the whisper engine's model, returning false instead of propagating an exception.
 */
package com.zalsavan.editor.ui.editor

/** Result wrapper around [AiToolsDelegate.deleteWhisperModel]. */
internal class DeleteWhisperModelResult(
    private val delegate: AiToolsDelegate,
) {
    suspend operator fun invoke(): Boolean = runCatching { delegate.aiFeatures.whisperEngine.deleteModel() }.isSuccess
}
