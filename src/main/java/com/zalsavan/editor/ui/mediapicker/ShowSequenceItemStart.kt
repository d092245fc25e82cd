package com.zalsavan.editor.ui.mediapicker

import androidx.compose.runtime.MutableState
import kotlin.collections.List

internal fun showSequenceItemStart(
    index: Int,
    selections: List<MediaPickerSelection>,
    operationState: MutableState<MediaPickerOperationState?>,
) {
    val currentState = getOperationState(operationState)
    // A null state stays null; otherwise completed is the index of the item now starting, e.g. 0 of 3.
    setOperationState(
        operationState = operationState,
        state = currentState?.copy(
            completed = index,
            total = selections.size,
        ),
    )
}
