/*
 * Wraps the view model's hideEffectsPanel call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostPlaybackHideEffectsPanel(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideEffectsPanel()
}
