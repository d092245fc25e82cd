/*
 * A second no-argument callback that also forwards to deleteSelectedClip.
 */
package com.zalsavan.editor.ui.editor

private class DeleteSelectedClipAction2(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.deleteSelectedClip()
}
