/*
 * Zero-argument function object; every call forwards to the view model's beginSpeedCurveAdjust.
 */
package com.zalsavan.editor.ui.editor

internal class BeginSpeedCurveAdjustRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.beginSpeedCurveAdjust() }
}
