/*
 * Packages the scan state, generation counter and job holder as a () -> Unit that forwards all
 * three to cancelScan when invoked.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

private class CancelScanAction(
    private val scanState: MutableState<MediaScanState>,
    private val scanGeneration: MutableLongState,
    private val scanJob: MutableState<Job?>
) : () -> Unit {
    override fun invoke() {
        cancelScan(scanState, scanGeneration, scanJob)
    }
}
