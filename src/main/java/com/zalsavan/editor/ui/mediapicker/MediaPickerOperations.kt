/*
 * Small helpers over the media picker's Compose state holders: the getter and setters read or
 * replace the held value outright, so any composable reading that holder recomposes after a write.
 */
package com.zalsavan.editor.ui.mediapicker

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal fun getOperationState(operationState: MutableState<MediaPickerOperationState?>): MediaPickerOperationState? =
    operationState.value

internal fun setOperationState(
    operationState: MutableState<MediaPickerOperationState?>,
    state: MediaPickerOperationState?
) {
    operationState.value = state
}

internal fun setPermissionMessage(permissionMessage: MutableState<String?>, message: String?) {
    permissionMessage.value = message
}

/** Cancels the picker's running import, if any, and forgets it. */
internal fun cancelActiveOperation(activeOperationJob: MutableState<Job?>) {
    activeOperationJob.value?.cancel()
    // Clearing the holder after cancelling means a later check of it sees no running import, and a
    // second call does nothing.
    activeOperationJob.value = null
}
