/*
 * Packages cancelActiveOperation for the given job state as a callable no-argument function
 * object.
 */
package com.zalsavan.editor.ui.mediapicker

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class CancelActiveOperation(private val activeOperationJob: MutableState<Job?>) : () -> Unit {
    override fun invoke() = cancelActiveOperation(activeOperationJob)
}
