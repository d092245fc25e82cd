/*
 * Adapts the view model's deleteSelectedClip into a no-argument callback.
 */
package com.zalsavan.editor.ui.editor

private class DeleteSelectedClipAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.deleteSelectedClip()
}
