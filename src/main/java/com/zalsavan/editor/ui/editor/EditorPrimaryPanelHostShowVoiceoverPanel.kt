/*
 * Module-internal no-argument callback that calls showVoiceoverPanel on the view model.
 */
package com.zalsavan.editor.ui.editor

internal class EditorPrimaryPanelHostShowVoiceoverPanel(
    private val viewModel: EditorViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.showVoiceoverPanel()
    }
}
