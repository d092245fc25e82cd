/*
 * Appends each log message to a shared builder with no separator between messages.
 */
package com.zalsavan.editor.engine

import com.arthenica.ffmpegkit.Log
import com.arthenica.ffmpegkit.LogCallback

private class FFmpegEngineEncoderListOutputLog(private val builder: StringBuilder) : LogCallback {
    override fun apply(log: Log) {
        // A null message adds nothing.
        builder.append(log.message.orEmpty())
    }

}
