/*
 * Zero-argument callback that calls EditorViewModel.showV369Features on each invocation.
 */
package com.zalsavan.editor.ui.editor

internal class ShowV369FeaturesAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.showV369Features()
}
