/*
 * Zero-argument function object; every call runs hideKeyframeEditor on the held view model.
 */
package com.zalsavan.editor.ui.editor

internal class HideKeyframeEditorRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.hideKeyframeEditor() }
}
