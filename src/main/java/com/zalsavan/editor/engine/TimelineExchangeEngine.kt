/*
 * Turns a project's tracks into text for another editor, in the format that
 * TimelineExportCoordinator.Format selects. write sorts the tracks by index, drops the empty ones,
 * and hands the rest to otio, fcpxml or editDecisionJson. Each of these places a clip at
 * effectiveTimelineStartMs rather than at its raw start. The FCPXML writer also asks the injected
 * VideoEngine whether each source has picture and sound. Nothing is kept between calls.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.effectiveTimelineStartMs
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * The timeline as other editors read it: OpenTimelineIO JSON, FCPXML 1.10 or an edit-decision list
 * as JSON. Each clip keeps its media, its source in-point (trim start), its place and length on the
 * timeline and its speed; tracks keep their order (by index).
 */
@Singleton
class TimelineExchangeEngine @Inject constructor(private val videoEngine: VideoEngine) {
    fun write(format: TimelineExportCoordinator.Format, project: Project, tracks: List<Track>): String {
        // Dropping empty tracks matters here, because fcpxml takes maxOf over each track's clips,
        // and that would throw on a track that has no clips.
        val ordered = tracks.sortedBy { it.index }.filter { it.clips.isNotEmpty() }
        return when (format) {
            TimelineExportCoordinator.Format.OTIO -> otio(project, ordered)
            TimelineExportCoordinator.Format.FCPXML -> fcpxml(project, ordered)
            TimelineExportCoordinator.Format.EDIT_DECISION_JSON -> editDecisionJson(project, ordered)
        }
    }

    /**
     * otio inserts gaps between clips that follow each other in this order.
     */
    private fun clipsInOrder(track: Track) = track.clips.sortedBy { it.timelineStartMs }

    private fun otio(project: Project, tracks: List<Track>): String {
        // The rate is in frames per second, so 30000/1001 gives about 29.97; a zero denominator is
        // treated as 1.
        val rate = project.frameRateNumerator.toDouble() / project.frameRateDenominator.coerceAtLeast(1)
        // Times are written as unrounded frame counts at that rate; for example, 1,500 ms at 30
        // fps gives a value of 45.0.
        fun time(ms: Long) = JSONObject().put("OTIO_SCHEMA", "RationalTime.1").put("rate", rate).put("value", ms * rate / 1_000.0)
        fun range(startMs: Long, durationMs: Long) = JSONObject().put("OTIO_SCHEMA", "TimeRange.1").put("start_time", time(startMs)).put("duration", time(durationMs))
        val children = tracks.map { track ->
            var endMs = 0L
            val items = JSONArray()
            clipsInOrder(track).forEach { clip ->
                val startMs = effectiveTimelineStartMs(track, clip)
                // Empty space before a clip becomes a Gap item. If the previous clip ends at 2,000
                // ms and this one starts at 3,500 ms, a gap of 1,500 ms is added. A clip that
                // overlaps the previous one gets no gap.
                if (startMs > endMs) items.put(JSONObject().put("OTIO_SCHEMA", "Gap.1").put("name", "").put("source_range", range(0, startMs - endMs)))
                val media = JSONObject().put("OTIO_SCHEMA", "ExternalReference.1").put("target_url", clip.sourceUri.toString())
                    .put("available_range", range(0, clip.sourceDurationMs))
                val effects = JSONArray()
                // Only a constant speed is written, as a LinearTimeWarp whose time_scalar is the
                // clip's speed.
                if (clip.speed != 1f) effects.put(JSONObject().put("OTIO_SCHEMA", "LinearTimeWarp.1").put("name", "speed").put("time_scalar", clip.speed.toDouble()))
                // source_range starts at trimStartMs and lasts durationMs, while available_range
                // covers the whole source from 0.
                items.put(JSONObject().put("OTIO_SCHEMA", "Clip.2").put("name", clipName(clip))
                    .put("source_range", range(clip.trimStartMs, clip.durationMs))
                    .put("media_references", JSONObject().put("DEFAULT_MEDIA", media)).put("active_media_reference_key", "DEFAULT_MEDIA")
                    .put("effects", effects).put("metadata", JSONObject().put("clearcut", JSONObject().put("clipId", clip.id))))
                // Taking maxOf keeps the end from moving backward when a clip lies inside an
                // earlier, longer clip.
                endMs = maxOf(endMs, startMs + clip.durationMs)
            }
            // Any track that is not an audio track is written as a Video track.
            JSONObject().put("OTIO_SCHEMA", "Track.1").put("name", "${track.type.name} ${track.index}")
                .put("kind", if (track.type == TrackType.AUDIO) "Audio" else "Video").put("children", items)
        }
        return JSONObject().put("OTIO_SCHEMA", "Timeline.1").put("name", project.name)
            .put("global_start_time", time(0))
            .put("tracks", JSONObject().put("OTIO_SCHEMA", "Stack.1").put("name", "tracks").put("children", JSONArray(children)))
            .toString(2)
    }

    /**
     * One gap as long as the timeline holds every clip as a connected clip: video tracks on lanes
     * 1, 2, …, sound tracks on -1, -2, …; times are whole frames of the project's rate. Each asset says
     * whether its file has a picture and sound.
     */
    private fun fcpxml(project: Project, tracks: List<Track>): String {
        val num = project.frameRateNumerator
        val den = project.frameRateDenominator.coerceAtLeast(1)
        // Milliseconds are rounded to whole frames and written as a rational value. At 30000/1001,
        // 1,000 ms is 29.97 frames, which rounds to 30 and is written as 30030/30000s.
        fun time(ms: Long) = "${Math.round(ms * num / (1_000.0 * den)) * den}/${num}s"
        // Each distinct source URI becomes one asset, numbered r1, r2, … in the order it is first
        // used, because r0 is the format.
        val sources = tracks.flatMap { it.clips }.map { it.sourceUri }.distinct()
        // When several clips use the same source, the asset takes the sourceDurationMs of the last
        // of those clips.
        val sourceDurations = tracks.flatMap { it.clips }.associate { it.sourceUri to it.sourceDurationMs }
        val (width, height) = project.resolution.forAspect(project.aspectRatio)
        // The gap, and so the whole sequence, lasts until the latest clip end across all tracks.
        val totalMs = tracks.maxOf { track -> track.clips.maxOf { effectiveTimelineStartMs(track, it) + it.durationMs } }
        var videoLane = 0
        var audioLane = 0
        return buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE fcpxml>\n<fcpxml version=\"1.10\">\n<resources>\n")
            append("<format id=\"r0\" frameDuration=\"$den/${num}s\" width=\"$width\" height=\"$height\"/>\n")
            sources.forEachIndexed { index, uri ->
                append("<asset id=\"r${index + 1}\" name=\"${xml(uri.lastPathSegment.orEmpty())}\" start=\"0s\" duration=\"${time(sourceDurations.getValue(uri))}\"")
                append(" hasVideo=\"${flag(videoEngine.hasVisualTrack(uri))}\" hasAudio=\"${flag(videoEngine.hasAudioTrack(uri))}\"><media-rep kind=\"original-media\" src=\"${xml(uri.toString())}\"/></asset>\n")
            }
            append("</resources>\n<library>\n<event name=\"${xml(project.name)}\">\n<project name=\"${xml(project.name)}\">\n")
            append("<sequence format=\"r0\" duration=\"${time(totalMs)}\" tcStart=\"0s\">\n<spine>\n")
            append("<gap name=\"Gap\" offset=\"0s\" start=\"0s\" duration=\"${time(totalMs)}\">\n")
            tracks.forEach { track ->
                val lane = if (track.type == TrackType.AUDIO) --audioLane else ++videoLane
                clipsInOrder(track).forEach { clip ->
                    val startMs = effectiveTimelineStartMs(track, clip)
                    append("<asset-clip ref=\"r${sources.indexOf(clip.sourceUri) + 1}\" lane=\"$lane\" name=\"${xml(clipName(clip))}\"")
                    append(" offset=\"${time(startMs)}\" start=\"${time(clip.trimStartMs)}\" duration=\"${time(clip.durationMs)}\"")
                    // At normal speed the element closes itself. Otherwise a two-point linear
                    // timeMap maps the end of the clip's timeline span to its trim end.
                    if (clip.speed == 1f) {
                        append("/>\n")
                    } else {
                        append("><timeMap><timept time=\"${time(clip.trimStartMs)}\" value=\"${time(clip.trimStartMs)}\" interp=\"linear\"/>")
                        append("<timept time=\"${time(clip.trimStartMs + clip.durationMs)}\" value=\"${time(clip.trimEndMs)}\" interp=\"linear\"/></timeMap></asset-clip>\n")
                    }
                }
            }
            append("</gap>\n</spine>\n</sequence>\n</project>\n</event>\n</library>\n</fcpxml>\n")
        }
    }

    private fun editDecisionJson(project: Project, tracks: List<Track>): String {
        // Every clip on every track becomes one event, ordered by effective start across all
        // tracks and numbered from 1. sortedBy is stable, so clips that start at the same time
        // keep their track order.
        val events = tracks.flatMap { track -> track.clips.map { track to it } }
            .sortedBy { (track, clip) -> effectiveTimelineStartMs(track, clip) }
            .mapIndexed { index, (track, clip) ->
                val recordIn = effectiveTimelineStartMs(track, clip)
                JSONObject().put("event", index + 1).put("trackId", track.id).put("trackType", track.type.name)
                    .put("clipId", clip.id).put("name", clipName(clip)).put("source", clip.sourceUri.toString())
                    .put("sourceInMs", clip.trimStartMs).put("sourceOutMs", clip.trimEndMs)
                    .put("recordInMs", recordIn).put("recordOutMs", recordIn + clip.durationMs).put("speed", clip.speed.toDouble())
            }
        return JSONObject().put("format", "clearcut-edit-decisions").put("version", 1).put("project", project.name)
            .put("frameRate", project.frameRateNumerator.toDouble() / project.frameRateDenominator.coerceAtLeast(1))
            .put("events", JSONArray(events)).toString(2)
    }

    private fun flag(has: Boolean) = if (has) "1" else "0"

    /**
     * A blank clip name falls back to the last path segment of the source, or to an empty string
     * if there is none.
     */
    private fun clipName(clip: Clip) = clip.name.ifBlank { clip.sourceUri.lastPathSegment.orEmpty() }

    /**
     * The & is replaced first so that the ampersands in the other entities are not escaped a
     * second time.
     */
    private fun xml(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
