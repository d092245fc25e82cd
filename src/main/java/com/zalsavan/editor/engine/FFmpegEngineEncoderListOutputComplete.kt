/*
 * Resumes the continuation with all the text collected in the builder once the session completes.
 */
package com.zalsavan.editor.engine

import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

private class FFmpegEngineEncoderListOutputComplete(private val continuation: CancellableContinuation<String>, private val builder: StringBuilder) : FFmpegSessionCompleteCallback {
    override fun apply(session: FFmpegSession) {
        // This check stops a continuation that is already resumed or cancelled from being resumed
        // again.
        if (continuation.isActive) continuation.resume(builder.toString())
    }

}
