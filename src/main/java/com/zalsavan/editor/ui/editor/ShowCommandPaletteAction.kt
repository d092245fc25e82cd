/*
 * Zero-argument callback that calls EditorViewModel.showCommandPalette on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowCommandPaletteAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showCommandPalette()
}
