package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@Singleton
class FFmpegEngine @Inject constructor(@ApplicationContext val context: Context) {

    /** Decodes the audio of [uri] into a 16-bit PCM WAV file; false when ffmpeg fails or writes nothing. */
    suspend fun extractAudioToWav(uri: Uri, outputFile: File, sampleRate: Int, channels: Int): Boolean {
        outputFile.delete()
        val args = listOf(
            "-y",
            "-i", ffmpegInput(uri),
            "-vn",
            "-ac", channels.toString(),
            "-ar", sampleRate.toString(),
            "-c:a", "pcm_s16le",
            "-f", "wav",
            outputFile.absolutePath
        )
        return executeArguments(args) == 0 && outputFile.isFile && outputFile.length() > 44L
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
}
