package com.zalsavan.editor.engine

import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import kotlin.math.abs

/** What the verifier found of an export's output: [valid], or the [reason] it is not. */
data class ExportVerification(val valid: Boolean, val reason: String? = null) {
    /** Whether the file may be handed to the user ("deliverable") or is withheld. */
    val deliveryStatus: String get() = if (valid) "deliverable" else "withheld"
}

/**
 * Checks an export's output before the user gets it, reading its tracks as the device's media
 * framework reports them: the container, the video and audio tracks asked for, their codecs, the
 * picture size, a frame rate at most the one asked for, and the duration within a tolerance.
 */
object ExportOutputVerifier {
    fun verify(
        file: File,
        expectedDurationMs: Long,
        expectVideo: Boolean = true,
        expectAudio: Boolean = false,
        durationToleranceMs: Long = DEFAULT_DURATION_TOLERANCE_MS,
        expectedVideoMime: String? = null,
        expectedAudioMime: String? = null,
        expectedVideoWidth: Int? = null,
        expectedVideoHeight: Int? = null,
        expectedVideoFps: Int? = null,
        expectedContainer: String? = null,
        requireContainerValidation: Boolean = false
    ): ExportVerification {
        if (!file.isFile || file.length() == 0L) return refused("the output file is missing or empty")
        if (requireContainerValidation && expectedContainer != null && containerOf(file) != expectedContainer) {
            return refused("the output is not a $expectedContainer file")
        }
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(file.absolutePath)
            val formats = (0 until extractor.trackCount).map(extractor::getTrackFormat)
            val video = formats.firstOrNull { it.getString(MediaFormat.KEY_MIME).orEmpty().startsWith("video/") }
            val audio = formats.firstOrNull { it.getString(MediaFormat.KEY_MIME).orEmpty().startsWith("audio/") }
            if (expectVideo && video == null) return refused("the output has no video track")
            if (expectAudio && audio == null) return refused("the output has no audio track")
            if (video != null) {
                val mime = video.getString(MediaFormat.KEY_MIME)
                if (expectedVideoMime != null && mime != expectedVideoMime) return refused("the video is $mime, not $expectedVideoMime")
                val width = video.getInteger(MediaFormat.KEY_WIDTH)
                val height = video.getInteger(MediaFormat.KEY_HEIGHT)
                if ((expectedVideoWidth != null && width != expectedVideoWidth) || (expectedVideoHeight != null && height != expectedVideoHeight)) {
                    return refused("the picture is ${width}x$height, not ${expectedVideoWidth}x$expectedVideoHeight")
                }
                if (expectedVideoFps != null && video.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    val fps = video.getNumber(MediaFormat.KEY_FRAME_RATE)!!.toFloat()
                    if (fps > expectedVideoFps + FPS_TOLERANCE) return refused("the video runs at $fps fps, above $expectedVideoFps")
                }
            }
            if (audio != null && expectedAudioMime != null && audio.getString(MediaFormat.KEY_MIME) != expectedAudioMime) {
                return refused("the audio is ${audio.getString(MediaFormat.KEY_MIME)}, not $expectedAudioMime")
            }
            val durationMs = formats.filter { it.containsKey(MediaFormat.KEY_DURATION) }
                .maxOfOrNull { it.getLong(MediaFormat.KEY_DURATION) / 1_000L }
                ?: return refused("the output names no duration")
            if (abs(durationMs - expectedDurationMs) > durationToleranceMs) {
                return refused("the output lasts $durationMs ms, not $expectedDurationMs ms")
            }
            return ExportVerification(valid = true)
        } catch (e: Exception) {
            return refused("the output could not be read (${e.message})")
        } finally {
            extractor.release()
        }
    }

    /** The container that the file's first bytes name: "mp4" (an ftyp box), "webm" (EBML), or null. */
    private fun containerOf(file: File): String? {
        val head = ByteArray(8)
        val read = file.inputStream().use { it.read(head) }
        return when {
            read >= 8 && String(head, 4, 4, Charsets.US_ASCII) == "ftyp" -> "mp4"
            read >= 4 && head.copyOf(4).contentEquals(byteArrayOf(0x1A, 0x45, 0xDF.toByte(), 0xA3.toByte())) -> "webm"
            else -> null
        }
    }

    private fun refused(reason: String) = ExportVerification(valid = false, reason = reason)

    private const val DEFAULT_DURATION_TOLERANCE_MS = 250L
    private const val FPS_TOLERANCE = 1f
}
