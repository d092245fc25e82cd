/*
 * Trims a video URI between startMs and endMs into outputPath, converting both bounds to seconds;
 * success means only a zero exit code.
 */
package com.zalsavan.editor.engine

import android.net.Uri

internal suspend fun FFmpegEngine.streamCopyTrim(
    inputUri: Uri,
    startMs: Long,
    endMs: Long,
    outputPath: String
): Boolean {
    // Empty or reversed ranges, such as 500 to 500, are rejected before any work.
    if (endMs <= startMs) return false
    NativeProcessingPolicy.validateVideoUri(context, inputUri, "streamCopyTrim")?.let { return NativeProcessingPolicy.logAndReject(it) }
    val input = ffmpegInput(inputUri)
    val cmd = listOf(
        "", "",
        msToSeconds(startMs),
        "", msToSeconds(endMs),
        "", input,
        "", "",
        "", "",
        outputPath
    )
    val rc = try {
        executeArguments(cmd)
    } finally {
        deleteFfmpegInputCopy(inputUri, input)
    }
    return rc == 0
}
