/*
 * Immutable panel-domain state holding panel visibility plus an optional selected effect id and an
 * optional id of the text overlay being edited; it always reports the PANEL kind.
 */
package com.zalsavan.editor.ui.editor

data class EditorPanelState(
    val panels: PanelVisibility = PanelVisibility(),
    val selectedEffectId: String? = null,
    val editingTextOverlayId: String? = null
) : EditorDomainState {
    override val kind: EditorDomainState.Kind = EditorDomainState.Kind.PANEL
}
