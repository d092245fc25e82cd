/*
 * No-argument callback that forwards to the view model's endScrub.
 */
package com.zalsavan.editor.ui.editor

private class EndScrubAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.endScrub()
}
