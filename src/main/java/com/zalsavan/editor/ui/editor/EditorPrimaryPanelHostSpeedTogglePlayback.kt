/*
 * Wraps the view model's togglePlayback call as a no-argument callback object.
 */
package com.zalsavan.editor.ui.editor

class EditorPrimaryPanelHostSpeedTogglePlayback(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.togglePlayback()
}
