/*
 * Wraps hideAudioPanel as a no-argument callback, so each invocation closes the audio panel
 * through the view model.
 */
package com.zalsavan.editor.ui.editor

// ─── Audio panel host ────────────────────────────────────────────────────
class EditorPrimaryPanelHostHideAudioPanel(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideAudioPanel()
}
