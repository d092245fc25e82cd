/*
 * Wraps the view model's hideTutorial call as a reusable no-argument function object.
 */
package com.zalsavan.editor.ui.editor

private class EditorOverlayHostHideTutorial(
    private val viewModel: EditorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.hideTutorial()
    }
}
