/*
 * Encodes a headerless 16-bit little-endian PCM file to AAC at the given bitrate and returns true
 * only when FFmpeg exits with zero.
 */
package com.zalsavan.editor.engine

import java.io.File

internal suspend fun FFmpegEngine.encodePcm16leToM4aBody(inputFile: File,
    sampleRate: Int,
    channels: Int,
    bitrate: String,
    outputFile: File,
    onProgress: (Float) -> Unit
): Boolean {
    if (!inputFile.isFile || inputFile.length() <= 0L) return false
    NativeProcessingPolicy.validateAudioFile(inputFile, "encodePcm16leToM4a")
        ?.let { return NativeProcessingPolicy.logAndReject(it) }
    // Raw PCM has no header, so sample rate and channel count must be given explicitly; for
    // example, 0 channels becomes 1.
    val args = listOf(
        "-y",
        "-f", "s16le",
        "-ar", sampleRate.coerceAtLeast(1).toString(),
        "-ac", channels.coerceAtLeast(1).toString(),
        "-i", inputFile.absolutePath,
        "-c:a", "aac",
        "-b:a", bitrate,
        outputFile.absolutePath
    )
    val result = executeArguments(args, onProgress = onProgress)
    return result == 0
}
