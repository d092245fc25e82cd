/*
 * Sends FFmpeg log output to AppLog at verbose level under the "FFmpegEngine" tag.
 */
package com.zalsavan.editor.engine

import com.arthenica.ffmpegkit.Log
import com.arthenica.ffmpegkit.LogCallback

private object FFmpegEngineExecuteCommandLog : LogCallback {
    override fun apply(log: Log) {
        val message = log.message.trim()
        // Lines that are only whitespace are dropped.
        if (message.isNotEmpty()) AppLog.v("FFmpegEngine", message)
    }

}
