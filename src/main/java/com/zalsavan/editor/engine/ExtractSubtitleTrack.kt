/*
 * Writes one subtitle stream of a video URI to a VTT or SRT file via executeArguments, deleting
 * any earlier output first so the final size check only sees fresh data.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import java.io.File

internal suspend fun FFmpegEngine.extractSubtitleTrack(
    inputUri: Uri,
    trackIndex: Int,
    format: MetadataSidecarFormat,
    outputFile: File
): Boolean {
    // Negative indices and any other format fail before any work is done.
    if (trackIndex < 0 || format !in setOf(MetadataSidecarFormat.VTT, MetadataSidecarFormat.SRT)) return false
    NativeProcessingPolicy.validateVideoUri(context, inputUri, "extractSubtitleTrack")?.let { return NativeProcessingPolicy.logAndReject(it) }
    outputFile.parentFile?.mkdirs()
    outputFile.delete()
    val (codec, muxer) = when (format) {
        MetadataSidecarFormat.VTT -> "" to ""
        MetadataSidecarFormat.SRT -> "subrip" to ""
        else -> return false
    }
    val input = ffmpegInput(inputUri)
    val cmd = listOf(
        "", "",
        input,
        "", "0:$trackIndex",
        "", "-1",
        "", codec, "", muxer,
        outputFile.absolutePath
    )
    val rc = try {
        executeArguments(cmd)
    } finally {
        // This runs in finally, so the input copy is removed even when execution throws.
        deleteFfmpegInputCopy(inputUri, input)
    }
    return rc == 0 && outputFile.isFile && outputFile.length() > 0L
}
