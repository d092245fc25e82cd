/*
 * Wraps a fixed set of drag inputs as an Offset callback that passes them, with each offset, to
 * onPointerPan. The starting values, the base position and the shared state holders are captured
 * at construction. Every call therefore passes the same snapshot, and only the offset varies.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TransformOverlayPanLambda(
    private val onDragStarted: () -> Unit,
    private val startX: Float,
    private val startY: Float,
    private val startScaleX: Float,
    private val startScaleY: Float,
    private val startRotation: Float,
    private val pointerInputScope: PointerInputScope,
    private val baseX: Float,
    private val baseY: Float,
    private val isDragging: MutableState<Boolean>,
    private val activeHandle: MutableState<HandleType>,
    private val pendingX: MutableFloatState,
    private val pendingY: MutableFloatState,
    private val pendingRotation: MutableFloatState,
    private val draggingState: MutableState<Boolean>,
    private val handleState: MutableState<HandleType>
) : (Offset) -> Unit {
    /**
     * The captured values go first and the incoming offset is passed last.
     */
    override fun invoke(offset: Offset) {
        onPointerPan(
            onDragStarted, startX, startY, startScaleX, startScaleY, startRotation,
            pointerInputScope, baseX, baseY, isDragging, activeHandle,
            pendingX, pendingY, pendingRotation, draggingState, handleState, offset
        )
    }
}
