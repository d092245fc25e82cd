/*
 * Reads the recording place and time of the video clip that starts earliest, using
 * MediaMetadataRetriever, and decides which of them an export writes as MP4 metadata entries.
 * probe yields a SourceMetadata whose fields are null where nothing could be read. entriesFor
 * turns that into location and timestamp entries according to the scrub and preserve flags.
 */
package com.zalsavan.editor.engine

import android.content.Context
import android.media.MediaMetadataRetriever
import androidx.media3.common.Metadata
import androidx.media3.container.Mp4LocationData
import androidx.media3.container.Mp4TimestampData
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Where and when the timeline's first video was recorded, as its file tells; null where it tells nothing. */
data class SourceMetadata(val latitude: Float?, val longitude: Float?, val creationTimeMillis: Long?)

/** Reads [SourceMetadata] from the first video clip's media. */
class SourceMetadataProbe(private val context: Context) {
    fun probe(tracks: List<Track>): SourceMetadata {
        // The clip with the smallest timelineStartMs across all video tracks is used; with no
        // video clip at all, every field is null.
        val uri = tracks.filter { it.type == TrackType.VIDEO }.flatMap { it.clips }.minByOrNull { it.timelineStartMs }?.sourceUri
            ?: return SourceMetadata(null, null, null)
        // Any failure, such as a source that cannot be opened, gives all-null metadata instead of
        // an exception.
        return runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                // ISO 6709, e.g. "+37.4219-122.0840/".
                val location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
                    ?.let { Regex("([+-][0-9.]+)([+-][0-9.]+)").find(it) }?.groupValues
                // A date that does not match the exact pattern below gives a null time, while the
                // location is still kept.
                val date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)?.let { text ->
                    runCatching {
                        SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)?.time
                    }.getOrNull()
                }
                // Group 1 is the signed latitude and group 2 the signed longitude; for the example
                // above they are 37.4219 and -122.0840.
                SourceMetadata(location?.get(1)?.toFloatOrNull(), location?.get(2)?.toFloatOrNull(), date)
            } finally {
                retriever.release()
            }
        }.getOrDefault(SourceMetadata(null, null, null))
    }
}

/** Which of the source's metadata an export keeps: none when scrubbed, the place and the recording time when asked to. */
object SourceMetadataPolicy {
    fun entriesFor(
        metadata: SourceMetadata,
        scrub: Boolean,
        preserveLocation: Boolean,
        preserveStream: Boolean
    ): List<Metadata.Entry> {
        if (scrub) return emptyList()
        return listOfNotNull(
            if (preserveLocation && metadata.latitude != null && metadata.longitude != null) Mp4LocationData(metadata.latitude, metadata.longitude) else null,
            metadata.creationTimeMillis?.takeIf { preserveStream }?.let {
                // MP4 counts seconds from its own epoch, so the Unix milliseconds are converted
                // first; the same value fills both the creation time and the modification time.
                Mp4TimestampData.unixTimeToMp4TimeSeconds(it).let { seconds -> Mp4TimestampData(seconds, seconds) }
            }
        )
    }
}
