/*
 * Adapts the view model's duplicateSelectedClip into a no-argument callback.
 */
package com.zalsavan.editor.ui.editor

private class DuplicateSelectedClipAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.duplicateSelectedClip()
}
