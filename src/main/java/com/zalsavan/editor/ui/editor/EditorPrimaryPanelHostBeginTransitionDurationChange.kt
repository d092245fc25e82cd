/*
 * Wraps beginTransitionDurationChange on the held view model as a no-argument callback.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostBeginTransitionDurationChange(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.beginTransitionDurationChange()
}
