/*
 * Zero-argument function object; every call runs endSpeedCurveAdjust on the held view model.
 */
package com.zalsavan.editor.ui.editor

internal class EndSpeedCurveAdjustRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.endSpeedCurveAdjust() }
}
