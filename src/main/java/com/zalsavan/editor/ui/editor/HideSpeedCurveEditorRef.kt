/*
 * Zero-argument function object; every call runs hideSpeedCurveEditor on the held view model.
 */
package com.zalsavan.editor.ui.editor

internal class HideSpeedCurveEditorRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.hideSpeedCurveEditor() }
}
