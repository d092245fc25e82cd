/*
 * Answers MediaMetadataRetriever calls by running ffprobe and ffmpeg as child processes on the
 * path that a setDataSource call stored, so a setDataSource must come first. Each extractMetadata
 * call runs ffprobe again and reads its JSON. Each frame request runs ffmpeg to write one PNG to
 * standard output and decodes it. A tool that exits non-zero makes the call throw.
 */
package com.zalsavan.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's media framework, which Robolectric lacks: MediaMetadataRetriever
 * reads a file's duration, size and frames with Debian's ffprobe and ffmpeg. Registered for all
 * tests and the start command in robolectric.properties.
 */
@Implements(MediaMetadataRetriever::class)
class FfmpegMediaRetriever {
    /**
     * Null until a setDataSource call; later calls dereference it with !!, so reading metadata or
     * frames first throws NullPointerException.
     */
    private var path: String? = null

    @Implementation
    fun setDataSource(path: String) {
        this.path = path
    }

    @Implementation
    fun setDataSource(context: Context, uri: Uri) {
        // File URIs are used in place; any other scheme is copied through the content resolver
        // into a temp file, since the tools need a real path.
        path = if (uri.scheme == "file") uri.path else File.createTempFile("source", null).also { copy ->
            context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use(input::copyTo) }
        }.path
    }

    @Implementation
    fun extractMetadata(key: Int): String? {
        // One ffprobe process per key asked, so reading five keys runs it five times.
        val probe = JSONObject(run("ffprobe", "-v", "error", "-show_format", "-show_streams", "-of", "json", path!!).decodeToString())
        val streams = probe.getJSONArray("streams").let { all -> (0 until all.length()).map(all::getJSONObject) }
        val video = streams.firstOrNull { it.getString("codec_type") == "video" }
        return when (key) {
            // ffprobe gives seconds as decimal text, truncated here to whole milliseconds:
            // "12.3456" becomes "12345"; a missing duration gives null.
            MediaMetadataRetriever.METADATA_KEY_DURATION ->
                probe.getJSONObject("format").optString("duration").toDoubleOrNull()?.let { (it * 1000).toLong().toString() }
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO -> video?.let { "yes" }
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO -> streams.firstOrNull { it.getString("codec_type") == "audio" }?.let { "yes" }
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> video?.getInt("width")?.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> video?.getInt("height")?.toString()
            // Any video stream reports rotation "0"; no rotation data is read from the probe.
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> video?.let { "0" }
            // The container's creation time, in the framework's form (20240101T100000.000Z).
            MediaMetadataRetriever.METADATA_KEY_DATE -> probe.getJSONObject("format").optJSONObject("tags")?.optString("creation_time")
                ?.takeIf { it.isNotEmpty() }?.let { DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.parse(it)) }
            else -> null
        }
    }

    /**
     * The option is ignored: every variant takes the frame ffmpeg finds after seeking to timeUs.
     */
    @Implementation
    fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? = frame(timeUs)

    @Implementation
    fun getFrameAtTime(timeUs: Long, option: Int, params: MediaMetadataRetriever.BitmapParams): Bitmap? = frame(timeUs)

    /**
     * Stretches the frame to exactly width by height, whatever its aspect ratio.
     */
    @Implementation
    fun getScaledFrameAtTime(timeUs: Long, option: Int, width: Int, height: Int): Bitmap? =
        frame(timeUs)?.let { Bitmap.createScaledBitmap(it, width, height, true) }

    @Implementation
    fun getScaledFrameAtTime(timeUs: Long, option: Int, width: Int, height: Int, params: MediaMetadataRetriever.BitmapParams): Bitmap? =
        getScaledFrameAtTime(timeUs, option, width, height)

    private fun frame(timeUs: Long): Bitmap? {
        // Negative times clamp to 0, and microseconds become seconds with three decimals:
        // 1_500_000 gives "1.500".
        val png = run("ffmpeg", "-v", "error", "-ss", "%.3f".format(timeUs.coerceAtLeast(0) / 1e6), "-i", path!!,
            "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-")
        // Returns null when the bytes are not an image ffmpeg managed to write.
        return BitmapFactory.decodeByteArray(png, 0, png.size)
    }

    private fun run(vararg command: String): ByteArray {
        // Standard output is read to its end before waitFor, so a large PNG cannot fill the pipe
        // and block the process.
        val process = ProcessBuilder(*command).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val out = process.inputStream.readBytes()
        check(process.waitFor() == 0) { "${command.first()} failed on $path" }
        return out
    }
}
