/*
 * Function object that forwards each received ScopeType straight to the view model's setScopeType.
 */
package com.zalsavan.editor.ui.editor

private class EditorOverlayHostSetScopeType(
    private val viewModel: EditorViewModel,
) : (ScopeType) -> Unit {
    override fun invoke(scopeType: ScopeType) {
        viewModel.setScopeType(scopeType)
    }
}
