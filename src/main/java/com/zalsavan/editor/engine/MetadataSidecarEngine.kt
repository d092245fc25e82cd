/*
 * export() runs on the IO dispatcher and first gathers every clip's captions into one list in
 * timeline time. SRT and VTT hand that list to SubtitleExporter and return its answer. JSON builds
 * the document in json() and writes it atomically, logging any failure and returning false instead
 * of throwing.
 */
package com.zalsavan.editor.engine

import android.content.Context
import androidx.media3.common.Metadata
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.ChapterMarker
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.SubtitleFormat
import com.zalsavan.editor.model.Track
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The kinds of metadata sidecar: the project's metadata as JSON, or its captions as SubRip or WebVTT. */
enum class MetadataSidecarFormat(val extension: String) {
    /**
     * Extensions carry no leading dot.
     */
    JSON("json"),
    SRT("srt"),
    VTT("vtt")
}

/**
 * Writes a metadata sidecar for the timeline: JSON with the project's title, length, canvas, notes,
 * chapters, captions (timeline times) and the source metadata an export keeps; or the captions as
 * a subtitle file.
 */
@Singleton
@Suppress("UNUSED_PARAMETER")
class MetadataSidecarEngine @Inject constructor(
    @ApplicationContext context: Context,
    ffmpegEngine: FFmpegEngine
) {
    /** False when the file could not be written. */
    suspend fun export(
        format: MetadataSidecarFormat,
        project: Project,
        tracks: List<Track>,
        chapterMarkers: List<ChapterMarker>,
        sourceMetadata: List<Metadata.Entry>,
        file: File
    ): Boolean = withContext(Dispatchers.IO) {
        // Each caption moves from clip time to timeline time by the clip's start plus its track's
        // offset: a track offset of 1000 ms and a clip starting at 5000 ms turn a 200–1500 ms
        // caption into 6200–7500 ms. The sort is stable, so captions with equal starts keep
        // track-then-clip order.
        val captions = tracks.flatMap { track ->
            track.clips.flatMap { clip ->
                val shift = clip.timelineStartMs + track.timelineOffsetMs
                // copy keeps each caption's other fields and changes only its two times.
                clip.captions.map { it.copy(startTimeMs = it.startTimeMs + shift, endTimeMs = it.endTimeMs + shift) }
            }
        }.sortedBy { it.startTimeMs }
        when (format) {
            // The subtitle branches get the already-shifted captions and log nothing themselves.
            MetadataSidecarFormat.SRT -> SubtitleExporter.export(captions, SubtitleFormat.SRT, file)
            MetadataSidecarFormat.VTT -> SubtitleExporter.export(captions, SubtitleFormat.VTT, file)
            // runCatching also catches failures while building the JSON, so either failure gives
            // false.
            MetadataSidecarFormat.JSON -> runCatching { file.writeUtf8TextAtomically(json(project, tracks, chapterMarkers, captions, sourceMetadata)) }
                .onFailure { AppLog.e("MetadataSidecar", "Sidecar write failed", it) }
                .isSuccess
        }
    }

    /**
     * durationMs is the latest clip end plus its track's offset over all tracks: ends of 4000 ms
     * at offset 0 and 3000 ms at offset 2000 give 5000. It is 0 when there are no tracks or no
     * clips. Source metadata entries are kept only as their toString text, and the output is
     * indented by two spaces.
     */
    private fun json(
        project: Project,
        tracks: List<Track>,
        chapterMarkers: List<ChapterMarker>,
        captions: List<Caption>,
        sourceMetadata: List<Metadata.Entry>
    ): String = JSONObject()
        .put("title", project.name)
        .put("durationMs", tracks.maxOfOrNull { track -> track.clips.maxOfOrNull { it.timelineEndMs + track.timelineOffsetMs } ?: 0L } ?: 0L)
        .put("aspectRatio", project.aspectRatio.label)
        .put("notes", project.notes)
        .put("chapters", JSONArray(chapterMarkers.map { JSONObject().put("timeMs", it.timeMs).put("title", it.title) }))
        .put("captions", JSONArray(captions.map { JSONObject().put("startMs", it.startTimeMs).put("endMs", it.endTimeMs).put("text", it.text) }))
        .put("sourceMetadata", JSONArray(sourceMetadata.map { it.toString() }))
        .toString(2)
}
