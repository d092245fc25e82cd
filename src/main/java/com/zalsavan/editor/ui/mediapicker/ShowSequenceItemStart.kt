package com.zalsavan.editor.ui.mediapicker

import androidx.compose.runtime.MutableState
import kotlin.collections.List

internal fun showSequenceItemStart(
    index: Int,
    selections: List<MediaPickerSelection>,
    operationState: MutableState<MediaPickerOperationState?>,
) {
    val currentState = getOperationState(operationState)
    // A null state stays null; otherwise currentIndex is the item now starting, e.g. 0 of 3.
    setOperationState(
        operationState = operationState,
        state = currentState?.copy(
            currentIndex = index,
            totalCount = selections.size,
        ),
    )
}
