package com.zalsavan.editor.engine

import android.net.Uri

internal suspend fun FFmpegEngine.streamCopyTrim(
    inputUri: Uri,
    startMs: Long,
    endMs: Long,
    outputPath: String
): Boolean {
    if (endMs <= startMs) return false
    NativeProcessingPolicy.validateVideoUri(context, inputUri, "streamCopyTrim")?.let { return NativeProcessingPolicy.logAndReject(it) }
    val cmd = listOf(
        "", "",
        msToSeconds(startMs),
        "", msToSeconds(endMs),
        "", ffmpegInput(inputUri),
        "", "",
        "", "",
        outputPath
    )
    val rc = executeArguments(cmd)
    return rc == 0
}
