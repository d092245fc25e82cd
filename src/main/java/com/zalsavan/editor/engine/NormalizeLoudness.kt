/*
 * Runs the engine on a validated video file with one argument built from targetLufs and
 * truePeakDb, writing to outputFile.
 */
package com.zalsavan.editor.engine

import java.io.File

internal suspend fun FFmpegEngine.normalizeLoudness(
    inputFile: File,
    targetLufs: Float,
    truePeakDb: Float,
    outputFile: File,
    onProgress: ((Float) -> Unit)?
): Boolean {
    NativeProcessingPolicy.validateVideoFile(inputFile, "normalizeLoudness")?.let { return NativeProcessingPolicy.logAndReject(it) }
    val cmd = listOf(
        "", "",
        inputFile.absolutePath,
        "", "" + targetLufs + "" + truePeakDb + "",
        "", "",
        outputFile.absolutePath
    )
    // The input's duration is passed along with the callback, and a null callback becomes a no-op.
    val rc = executeArguments(cmd, mediaDurationMs(inputFile), onProgress ?: {})
    return rc == 0
}
