/*
 * Waits the given time, then clears the toast message through a compare-and-set retry loop on the
 * editor state.
 */
package com.zalsavan.editor.ui.editor

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

// Compare-and-set retry loop that yields the thread every 50 failed attempts.
private inline fun <T> MutableStateFlow<T>.updateYielding(transform: (T) -> T) {
    var attempts = 0
    while (true) {
        val current = value
        if (compareAndSet(current, transform(current))) return
        attempts++
        if (attempts % 50 == 0) Thread.yield()
    }
}

internal suspend fun EditorViewModel.showToastBody(durationMs: Long) {
    // If the calling coroutine is cancelled during this wait, the message is not cleared.
    delay(durationMs)
    _state.updateYielding { it.copy(toastMessage = null) }
}
