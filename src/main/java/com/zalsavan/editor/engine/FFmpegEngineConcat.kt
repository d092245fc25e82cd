/*
 * Joins videos end to end without re-encoding. It checks each input, writes their paths to a
 * temporary list for FFmpeg's concat demuxer, runs a stream copy and then deletes the list.
 */
package com.zalsavan.editor.engine

import java.io.File

internal suspend fun FFmpegEngine.concatBody(inputFiles: List<File>,
    outputFile: File,
    onProgress: (Float) -> Unit
): Boolean {
    // Returns before any temp file is created.
    if (inputFiles.isEmpty()) return false
    inputFiles.forEach { file ->
        NativeProcessingPolicy.validateVideoFile(file, "concat")
            ?.let { return NativeProcessingPolicy.logAndReject(it) }
    }

    val listFile = File.createTempFile("clearcut-ffmpeg-concat-", ".txt", context.cacheDir)
    return try {
        // Each path is single-quoted, so escapeConcatPath keeps quotes inside a path from ending
        // the entry early.
        listFile.writeText(
            inputFiles.joinToString(separator = "\n") { file ->
                "file '${escapeConcatPath(file.absolutePath)}'"
            },
            charset = Charsets.UTF_8
        )
        val args = listOf(
            "-y",
            "-f", "concat",
            "-safe", "0",
            "-i", listFile.absolutePath,
            "-c", "copy",
            outputFile.absolutePath
        )
        val result = executeArguments(args, onProgress = onProgress)
        result == 0
    } finally {
        // Also runs if execution throws.
        listFile.delete()
    }
}
