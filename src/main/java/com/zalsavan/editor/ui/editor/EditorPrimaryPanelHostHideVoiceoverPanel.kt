/*
 * Module-internal callback that calls hideVoiceoverPanel on the view model; Function0<Unit> is the
 * same type as () -> Unit.
 */
package com.zalsavan.editor.ui.editor

// ─── Voiceover panel host ────────────────────────────────────────────────
internal class EditorPrimaryPanelHostHideVoiceoverPanel(
    private val viewModel: EditorViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.hideVoiceoverPanel()
    }
}
