/*
 * Zero-argument function object; every call runs endSpeedChange on the held view model.
 */
package com.zalsavan.editor.ui.editor

internal class EndSpeedChangeRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.endSpeedChange() }
}
