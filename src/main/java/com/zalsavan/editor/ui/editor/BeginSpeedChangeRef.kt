/*
 * Zero-argument function object; every call forwards to the view model's beginSpeedChange.
 */
package com.zalsavan.editor.ui.editor

internal class BeginSpeedChangeRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.beginSpeedChange() }
}
