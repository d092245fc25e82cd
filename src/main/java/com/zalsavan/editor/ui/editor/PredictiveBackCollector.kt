/*
 * Copies the progress and swipe edge of each collected predictive back event into two Compose
 * state holders, overwriting their previous values.
 */
package com.zalsavan.editor.ui.editor

import androidx.activity.BackEventCompat
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.flow.FlowCollector

private class PredictiveBackCollector(
    private val predictiveBackProgress: MutableFloatState,
    private val predictiveBackSwipeEdge: MutableIntState
) : FlowCollector<BackEventCompat> {
    override suspend fun emit(backEvent: BackEventCompat) {
        // Clamped into 0..1, so 1.2 is stored as 1 and -0.1 is stored as 0.
        predictiveBackProgress.floatValue = backEvent.progress.coerceIn(0f, 1f)
        predictiveBackSwipeEdge.intValue = backEvent.swipeEdge
    }
}
