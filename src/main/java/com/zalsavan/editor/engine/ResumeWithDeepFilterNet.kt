/*
 * Hands a DeepFilterNet to a waiting continuation, dropping the value when the continuation is no
 * longer active.
 */
package com.zalsavan.editor.engine

import com.kaleyra.noise_filter.DeepFilterNet
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeWithDeepFilterNet(
    private val continuation: CancellableContinuation<DeepFilterNet>
) : (DeepFilterNet) -> Unit {
    override fun invoke(value: DeepFilterNet) {
        // The check skips resuming a continuation that is already cancelled or done.
        if (continuation.isActive) {
            continuation.resume(value)
        }
    }
}
