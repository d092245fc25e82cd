/*
 * Marks item index as finished: completed becomes index + 1 of selections.size, so index 2 of 3
 * gives 3 of 3. A null state stays null.
 */
package com.zalsavan.editor.ui.mediapicker

import androidx.compose.runtime.MutableState
import kotlin.collections.List

internal fun showSequenceItemDone(
    index: Int,
    selections: List<MediaPickerSelection>,
    operationState: MutableState<MediaPickerOperationState?>,
) {
    val currentState = getOperationState(operationState)
    setOperationState(
        operationState = operationState,
        state = currentState?.copy(
            completed = index + 1,
            total = selections.size,
        ),
    )
}
