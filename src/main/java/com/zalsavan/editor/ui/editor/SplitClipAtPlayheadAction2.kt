/*
 * A second no-argument callback that also forwards to splitClipAtPlayhead.
 */
package com.zalsavan.editor.ui.editor

private class SplitClipAtPlayheadAction2(
    private val viewModel: EditorViewModel
) : () -> Unit {
    override fun invoke() = viewModel.splitClipAtPlayhead()
}
