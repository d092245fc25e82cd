/*
 * Function object that forwards a nullable speed curve, null included, to the view model's
 * setClipSpeedCurve.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.SpeedCurve

internal class SetClipSpeedCurveRef(private val viewModel: EditorViewModel) : (SpeedCurve?) -> Unit {
    override fun invoke(curve: SpeedCurve?) { viewModel.setClipSpeedCurve(curve) }
}
