/*
 * Burns subtitles into a video, converts it to a fixed frame rate, or does both, in a single
 * re-encode that copies the audio unchanged. Inputs are checked first, then one filter chain is
 * built and passed to executeArguments, which reports success as exit code zero.
 */
package com.zalsavan.editor.engine

import java.io.File

internal suspend fun FFmpegEngine.burnSubtitlesBody(inputFile: File,
    subtitleFile: File?,
    outputFrameRate: Int?,
    onProgress: (Float) -> Unit,
    outputFile: File
): Boolean {
    // A non-null result means the file was rejected, and logAndReject's value is returned without
    // running FFmpeg.
    NativeProcessingPolicy.validateVideoFile(inputFile, "burnSubtitles")
        ?.let { return NativeProcessingPolicy.logAndReject(it) }
    subtitleFile?.let { NativeProcessingPolicy.validateSubtitleFile(it, "burnSubtitles") }
        ?.let { return NativeProcessingPolicy.logAndReject(it) }
    // Throws IllegalArgumentException if there is neither a subtitle file nor a frame rate.
    require(subtitleFile != null || outputFrameRate != null)
    // The frame rate filter comes before the subtitle filter, giving for example "fps=30,<subtitle
    // filter>".
    val filters = buildList {
        if (outputFrameRate != null) {
            require(outputFrameRate in 1..120)
            add("fps=$outputFrameRate")
        }
        if (subtitleFile != null) add(FFmpegEngine.subtitleFilter(subtitleFile.absolutePath))
    }.joinToString(",")
    val encoder = preferredIntermediateEncoder()
    val args = mutableListOf(
        "-y",
        "-i", inputFile.absolutePath,
        "-vf", filters,
        "-c:v", encoder.ffmpegName
    ).apply {
        addAll(intermediateQualityArgs(encoder))
        addAll(listOf("-c:a", "copy"))
        if (outputFrameRate != null) addAll(listOf("-fps_mode", "cfr", "-movflags", "+faststart"))
        add(outputFile.absolutePath)
    }
    val result = executeArguments(args, durationMs = mediaDurationMs(inputFile), onProgress = onProgress)
    return result == 0
}
