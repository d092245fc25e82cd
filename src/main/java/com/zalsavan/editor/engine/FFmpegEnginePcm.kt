package com.zalsavan.editor.engine

import android.net.Uri
import java.io.File

/**
 * Decodes the sound of [uri] into raw 16-bit little-endian PCM at [sampleRate] with [channels],
 * its first [maxDurationMs] only when given; false when ffmpeg fails or writes nothing.
 */
internal suspend fun FFmpegEngine.extractPcm16le(
    uri: Uri,
    outputFile: File,
    sampleRate: Int,
    channels: Int,
    maxDurationMs: Long? = null
): Boolean {
    outputFile.delete()
    val input = ffmpegInput(uri)
    val args = listOf("-y", "-i", input, "-vn") +
        (maxDurationMs?.let { listOf("-t", "%.3f".format(java.util.Locale.ROOT, it / 1000.0)) } ?: emptyList()) +
        listOf("-ac", channels.toString(), "-ar", sampleRate.toString(), "-f", "s16le", "-c:a", "pcm_s16le", outputFile.absolutePath)
    try {
        return executeArguments(args) == 0 && outputFile.isFile && outputFile.length() > 0L
    } finally {
        deleteFfmpegInputCopy(uri, input)
    }
}

/** Reads [file] of 16-bit little-endian mono PCM as samples from -1 to 1. */
internal fun readPcm16leSamples(file: File): FloatArray {
    val bytes = file.readBytes()
    return FloatArray(bytes.size / 2).also { decodePcm16le(bytes, it.size, it) }
}
