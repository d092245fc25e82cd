/*
 * Module-internal no-argument callback that calls stopVoiceover on the view model.
 */
package com.zalsavan.editor.ui.editor

internal class EditorPrimaryPanelHostStopVoiceover(
    private val viewModel: EditorViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.stopVoiceover()
    }
}
