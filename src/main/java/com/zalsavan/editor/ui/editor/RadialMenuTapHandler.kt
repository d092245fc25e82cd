/*
 * Implements PointerInputEventHandler so it can be handed to a pointer-input modifier. It reads
 * the immersive flag and writes the other two MutableState holders it is given. detectTapGestures
 * is given only onLongPress, so plain taps and double taps do nothing here.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Long-press detector that opens the radial gesture menu at the pressed
 *  point (skipped while immersive preview is active). */
internal class RadialMenuTapHandler(
    private val isImmersivePreview: MutableState<Boolean>,
    private val radialMenuPosition: MutableState<Offset>,
    private val showRadialMenu: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { offset ->
                if (!isImmersivePreview.value) {
                    // Offset is set before the visibility flag, so code that reacts to
                    // showRadialMenu already sees the new position.
                    radialMenuPosition.value = offset
                    showRadialMenu.value = true
                }
            }
        )
    }
}
