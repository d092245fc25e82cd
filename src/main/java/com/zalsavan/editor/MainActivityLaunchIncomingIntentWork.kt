/*
 * Runs the suspend work inline in the caller's coroutine, with no new scope.
 */
package com.zalsavan.editor

internal suspend fun launchIncomingIntentWork(work: suspend () -> Unit) {
    work()
}
