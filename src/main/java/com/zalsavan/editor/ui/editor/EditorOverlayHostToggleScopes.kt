/*
 * No-argument function object that calls the view model's toggleScopes each time it is invoked.
 */
package com.zalsavan.editor.ui.editor

private class EditorOverlayHostToggleScopes(
    private val viewModel: EditorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleScopes()
    }
}
