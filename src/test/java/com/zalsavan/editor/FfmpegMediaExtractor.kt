/*
 * Each setDataSource call runs ffprobe once and keeps the audio and video streams it reports, in
 * order, as the track list. getTrackFormat builds a MediaFormat from one kept stream on request,
 * and release empties the list.
 */
package com.zalsavan.editor

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.File
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's media framework, which Robolectric lacks: MediaExtractor's tracks
 * (MIME type, picture size, frame rate, sound format, duration) as Debian's ffprobe reads them.
 * Registered for all tests and the start command in robolectric.properties.
 */
@Implements(MediaExtractor::class)
class FfmpegMediaExtractor {
    private var streams: List<JSONObject> = emptyList()

    @Implementation
    fun setDataSource(path: String) {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-show_streams", "-of", "json", path)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val json = process.inputStream.readBytes().decodeToString()
        // Output is read in full before waitFor, so the process cannot stall on a full pipe; a
        // non-zero exit becomes an IOException.
        if (process.waitFor() != 0) throw java.io.IOException("ffprobe cannot read $path")
        val all = JSONObject(json).getJSONArray("streams")
        // Other stream kinds, such as subtitles, are dropped, so track indexes count only video
        // and audio streams.
        streams = (0 until all.length()).map(all::getJSONObject).filter { it.optString("codec_type") in setOf("video", "audio") }
    }

    @Implementation
    fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
        // A URI with no scheme or a file scheme is read at its path; any other is first copied
        // through the content resolver into a new temp file.
        setDataSource(if (uri.scheme == null || uri.scheme == "file") uri.path!! else File.createTempFile("source", null).also { copy ->
            context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use(input::copyTo) }
        }.path)
    }

    @Implementation
    fun getTrackCount(): Int = streams.size

    @Implementation
    fun getTrackFormat(index: Int): MediaFormat {
        val stream = streams[index]
        val codec = stream.optString("codec_name")
        val format = if (stream.getString("codec_type") == "video") {
            MediaFormat.createVideoFormat(MIMES[codec] ?: "video/$codec", stream.getInt("width"), stream.getInt("height")).apply {
                // avg_frame_rate is a fraction such as 30000/1001, which gives about 29.97; a zero
                // denominator, as in 0/0, or a missing value leaves the rate unset.
                stream.optString("avg_frame_rate").split("/").takeIf { it.size == 2 && it[1] != "0" }
                    ?.let { setFloat(MediaFormat.KEY_FRAME_RATE, it[0].toFloat() / it[1].toFloat()) }
            }
        } else {
            MediaFormat.createAudioFormat(MIMES[codec] ?: "audio/$codec", stream.getString("sample_rate").toInt(), stream.getInt("channels"))
        }
        // ffprobe gives seconds as text, so 12.5 becomes 12,500,000 microseconds; a stream with no
        // duration gets no KEY_DURATION.
        stream.optString("duration").toDoubleOrNull()?.let { format.setLong(MediaFormat.KEY_DURATION, (it * 1_000_000).toLong()) }
        return format
    }

    @Implementation
    fun release() {
        streams = emptyList()
    }

    private companion object {
        val MIMES = mapOf("h264" to "video/avc", "hevc" to "video/hevc", "mpeg4" to "video/mp4v-es", "vp9" to "video/x-vnd.on2.vp9", "aac" to "audio/mp4a-latm", "opus" to "audio/opus")
    }
}
