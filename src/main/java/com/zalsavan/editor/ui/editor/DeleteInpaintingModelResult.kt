package com.zalsavan.editor.ui.editor

/**
 * Result wrapper around [AiToolsDelegate.deleteInpaintingModel]: reports whether
 * deleting the inpainting model succeeded instead of throwing.
 */
internal class DeleteInpaintingModelResult(private val delegate: AiToolsDelegate) {
    /**
     * Any exception from deleteModel, including cancellation, becomes false instead of
     * propagating.
     */
    suspend operator fun invoke(): Boolean = runCatching { delegate.inpaintingEngine.deleteModel() }.isSuccess
}
