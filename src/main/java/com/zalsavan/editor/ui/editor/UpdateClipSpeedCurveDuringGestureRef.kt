/*
 * Function object that forwards a nullable speed curve to updateClipSpeedCurveDuringGesture, a
 * separate method from the one SetClipSpeedCurveRef calls.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.SpeedCurve

internal class UpdateClipSpeedCurveDuringGestureRef(private val viewModel: EditorViewModel) : (SpeedCurve?) -> Unit {
    override fun invoke(curve: SpeedCurve?) { viewModel.updateClipSpeedCurveDuringGesture(curve) }
}
