package com.zalsavan.editor.engine

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@Singleton
class FFmpegEngine @Inject constructor(@ApplicationContext val context: Context) {

    /** Decodes the audio of [uri] into a 16-bit PCM WAV file; false when ffmpeg fails or writes nothing. */
    suspend fun extractAudioToWav(uri: Uri, outputFile: File, sampleRate: Int, channels: Int): Boolean {
        outputFile.delete()
        val input = ffmpegInput(uri)
        val args = listOf(
            "-y",
            "-i", input,
            "-vn",
            "-ac", channels.toString(),
            "-ar", sampleRate.toString(),
            "-c:a", "pcm_s16le",
            "-f", "wav",
            outputFile.absolutePath
        )
        try {
            return executeArguments(args) == 0 && outputFile.isFile && outputFile.length() > 44L
        } finally {
            deleteFfmpegInputCopy(uri, input)
        }
    }

    /** A path ffmpeg can open: file URIs as their path, anything else through a cached copy. */
    internal fun ffmpegInput(uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return requireNotNull(uri.path)
        val copy = File.createTempFile("clearcut-ffmpeg-input-", null, context.cacheDir)
        copy.deleteOnExit()
        requireNotNull(context.contentResolver.openInputStream(uri)) { "Cannot open $uri" }.use { input ->
            copy.outputStream().use { input.copyTo(it) }
        }
        return copy.absolutePath
    }

    /** Deletes the cached copy that [ffmpegInput] made of [uri] as [input]; a file's own path stays. */
    internal fun deleteFfmpegInputCopy(uri: Uri, input: String) {
        if (uri.scheme != null && uri.scheme != "file") File(input).delete()
    }

    /**
     * Runs ffmpeg with [args] and returns its exit code. Cancelling the coroutine cancels the run;
     * with a known [durationMs], [onProgress] gets the share of the output written, 0 to 1.
     */
    internal suspend fun executeArguments(
        args: List<String>,
        durationMs: Long = 0L,
        onProgress: (Float) -> Unit = {}
    ): Int = suspendCancellableCoroutine { continuation ->
        val session = FFmpegKit.executeWithArgumentsAsync(
            args.toTypedArray(),
            { finished -> if (continuation.isActive) continuation.resume(finished.returnCode.value) },
            null
        ) { statistics ->
            if (durationMs > 0L) onProgress((statistics.time.toFloat() / durationMs).coerceIn(0f, 1f))
        }
        continuation.invokeOnCancellation { session.cancel() }
    }

    /** Whether FFmpeg can run here. */
    fun isAvailable(): Boolean = runCatching { Class.forName("com.arthenica.ffmpegkit.FFmpegKit") }.isSuccess

    /**
     * Re-encodes [inputFile] into [outputFile] with the captions of the ASS document [subtitleFile]
     * drawn in, and/or at the constant [outputFrameRate]; the sound is copied. False when FFmpeg fails.
     */
    suspend fun burnSubtitles(inputFile: File, subtitleFile: File?, outputFile: File, outputFrameRate: Int?, onProgress: (Float) -> Unit = {}): Boolean =
        burnSubtitlesBody(inputFile, subtitleFile, outputFrameRate, onProgress, outputFile)

    /** The encoder FFmpeg's own intermediate files take. */
    internal fun preferredIntermediateEncoder(): IntermediateEncoder = IntermediateEncoder.H264

    /** Near-lossless settings, so a later pass loses little. */
    internal fun intermediateQualityArgs(encoder: IntermediateEncoder): List<String> = when (encoder) {
        IntermediateEncoder.H264 -> listOf("-preset", "veryfast", "-crf", "18", "-pix_fmt", "yuv420p")
    }

    /** The media's duration as its container tells it, 0 when it tells none. */
    internal fun mediaDurationMs(file: File): Long = runCatching {
        MediaMetadataRetriever().run {
            try {
                setDataSource(file.absolutePath)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                release()
            }
        }
    }.getOrDefault(0L)

    internal fun msToSeconds(ms: Long): String = String.format(Locale.ROOT, "%.3f", ms / 1_000.0)

    /** A path for a concat list line in single quotes: each quote closes, is escaped and reopens. */
    internal fun escapeConcatPath(path: String): String = path.replace("'", "'\\''")

    internal enum class IntermediateEncoder(val ffmpegName: String) { H264("libx264") }

    companion object {
        /** The filter that draws the subtitle file at [path], escaped for a filter graph. */
        fun subtitleFilter(path: String): String =
            "subtitles='" + path.replace("\\", "\\\\").replace(":", "\\:").replace("'", "\\'") + "'"
    }
}
