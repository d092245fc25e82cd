/*
 * No-argument callback that forwards to splitClipAtPlayhead on the view model.
 */
package com.zalsavan.editor.ui.editor

private class SplitClipAtPlayheadAction(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.splitClipAtPlayhead()
}
