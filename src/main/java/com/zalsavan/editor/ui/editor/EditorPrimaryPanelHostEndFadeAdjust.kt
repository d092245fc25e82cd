/*
 * Wraps the view model's endFadeAdjust call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostEndFadeAdjust(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.endFadeAdjust()
}
