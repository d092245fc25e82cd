/*
 * Cancels the given FFmpeg session whenever it is invoked, ignoring the throwable.
 */
package com.zalsavan.editor.engine

import com.arthenica.ffmpegkit.FFmpegSession

private class FFmpegEngineEncoderListOutputCancel(private val session: FFmpegSession) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        session.cancel()
    }

}
