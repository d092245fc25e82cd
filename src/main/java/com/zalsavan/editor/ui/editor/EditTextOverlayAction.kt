/*
 * Callback that takes an overlay id and passes it unchanged to editTextOverlay.
 */
package com.zalsavan.editor.ui.editor

private class EditTextOverlayAction(
    private val viewModel: EditorViewModel
) : (String) -> Unit {
    override fun invoke(overlayId: String) = viewModel.editTextOverlay(overlayId)
}
