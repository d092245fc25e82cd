/*
 * Passes a chosen caption-cut speed to the view model as a function object.
 */
package com.zalsavan.editor.ui.editor

internal class CaptionCutSpeedChanger(
    private val receiver: EditorViewModel,
) : (Int) -> Unit {
    override fun invoke(speed: Int) {
        receiver.changeCaptionCutSpeed(speed)
    }
}
