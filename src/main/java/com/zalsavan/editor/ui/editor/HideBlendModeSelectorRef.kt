/*
 * Zero-argument function object; every call runs hideBlendModeSelector on the held view model.
 */
package com.zalsavan.editor.ui.editor

internal class HideBlendModeSelectorRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.hideBlendModeSelector() }
}
