/*
 * Wraps the view model's beginFadeAdjust call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostBeginFadeAdjust(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.beginFadeAdjust()
}
