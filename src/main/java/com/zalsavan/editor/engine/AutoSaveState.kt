/*
 * Turns a project's timeline into one JSON object for auto-saving, and back again. serialize hands
 * each list to toJson with a writer (trackJson, clipJson, captionJson, overlayJson or an inline
 * lambda), nesting tracks, their clips, each clip's compound clips, captions, speech markers,
 * keyframes and masks. parse walks the same tree with the matching readers through the
 * JSONArray.map helper. Each writer and its reader must agree on key names and value types,
 * because a key the reader requires but the writer leaves out makes parse throw. Keys added after
 * the first saves are read with opt* calls and defaults, so older saves still load.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.model.BlendMode
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.CaptionWord
import com.zalsavan.editor.model.ChapterMarker
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Keyframe
import com.zalsavan.editor.model.KeyframeProperty
import com.zalsavan.editor.model.Mask
import com.zalsavan.editor.model.MaskType
import com.zalsavan.editor.model.SourceColorMetadata
import com.zalsavan.editor.model.SpeechMarker
import com.zalsavan.editor.model.SpeechMarkerType
import com.zalsavan.editor.model.SpeedCurve
import com.zalsavan.editor.model.SpeedPoint
import com.zalsavan.editor.model.TextAnimation
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.TimelineMarker
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.Transition
import org.json.JSONArray
import org.json.JSONObject

/**
 * A project's timeline as ProjectAutoSave keeps it: its tracks with their clips and captions, and
 * its text overlays, timeline markers and chapters. [serialize] writes JSON that [parse] reads back
 * to an equal state.
 */
data class AutoSaveState(
    val projectId: String,
    val tracks: List<Track> = emptyList(),
    val textOverlays: List<TextOverlay> = emptyList(),
    val timelineMarkers: List<TimelineMarker> = emptyList(),
    val chapterMarkers: List<ChapterMarker> = emptyList(),
    /** When the state was saved, the number of that save, and the undo steps' descriptions behind it. */
    val savedAtMillis: Long = 0L,
    val sequence: Long = 0L,
    val history: List<String> = emptyList()
) {
    /**
     * Each list keeps its order through toJson, and parse returns it in the same order. Times are
     * written as longs and floats as doubles. history goes in as a plain JSONArray of strings and
     * is read back index by index, since the map helper reads only objects.
     */
    fun serialize(): String = JSONObject()
        .put("version", FORMAT_VERSION)
        .put("projectId", projectId)
        .put("tracks", tracks.toJson(::trackJson))
        .put("textOverlays", textOverlays.toJson(::overlayJson))
        .put("timelineMarkers", timelineMarkers.toJson { JSONObject().put("id", it.id).put("timeMs", it.timeMs) })
        .put("chapterMarkers", chapterMarkers.toJson { JSONObject().put("timeMs", it.timeMs).put("title", it.title) })
        .put("savedAtMillis", savedAtMillis)
        .put("sequence", sequence)
        .put("history", JSONArray(history))
        .toString()

    companion object {
        // Written under "version" in every save. parse does not read it; it tells older saves
        // apart only by which keys they lack.
        const val FORMAT_VERSION = 1

        /**
         * Reads what [serialize] wrote; throws JSONException on malformed or incomplete JSON. Saves
         * from before markers and clip volume were kept have none and full volume; those from before
         * masks, blend modes and fades were kept have none, NORMAL and none.
         */
        fun parse(raw: String): AutoSaveState {
            val json = JSONObject(raw)
            // Required keys use get* calls, which throw JSONException when a key is missing.
            // savedAtMillis and sequence fall back to 0 and history to empty when absent. An enum
            // name that no longer exists makes valueOf throw IllegalArgumentException instead,
            // anywhere in the tree.
            return AutoSaveState(
                projectId = json.getString("projectId"),
                tracks = json.getJSONArray("tracks").map(::parseTrack),
                textOverlays = json.getJSONArray("textOverlays").map(::parseOverlay),
                timelineMarkers = json.optJSONArray("timelineMarkers")?.map { TimelineMarker(it.getString("id"), it.getLong("timeMs")) }.orEmpty(),
                chapterMarkers = json.optJSONArray("chapterMarkers")?.map { ChapterMarker(it.getLong("timeMs"), it.getString("title")) }.orEmpty(),
                savedAtMillis = json.optLong("savedAtMillis"),
                sequence = json.optLong("sequence"),
                history = json.optJSONArray("history")?.let { history -> (0 until history.length()).map(history::getString) }.orEmpty()
            )
        }
    }
}

/**
 * Maps each element through write and wraps the results in a JSONArray, in list order; an empty
 * list gives an empty array.
 */
private fun <T> List<T>.toJson(write: (T) -> JSONObject) = JSONArray(map(write))

/**
 * Reads each index with getJSONObject and maps it through read, in order. An element that is not a
 * JSON object throws JSONException.
 */
private fun <T> JSONArray.map(read: (JSONObject) -> T): List<T> = (0 until length()).map { read(getJSONObject(it)) }

/**
 * isNull is true both for a missing key and for JSONObject.NULL, so a save without the key and a
 * save holding null both read as null.
 */
private fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * Floats are written widened to doubles, and narrowing back returns the same float: 0.1f is stored
 * as about 0.10000000149 and reads back as 0.1f.
 */
private fun JSONObject.float(key: String): Float = getDouble(key).toFloat()

/**
 * The track's index is saved alongside its place in the list, so both survive a round trip.
 */
private fun trackJson(track: Track) = JSONObject()
    .put("id", track.id)
    .put("type", track.type.name)
    .put("index", track.index)
    .put("clips", track.clips.toJson(::clipJson))
    .put("isMuted", track.isMuted)
    .put("isSolo", track.isSolo)
    .put("isVisible", track.isVisible)
    .put("timelineOffsetMs", track.timelineOffsetMs)

/**
 * Every track key is required; a track missing any of them fails the whole parse.
 */
private fun parseTrack(json: JSONObject) = Track(
    id = json.getString("id"),
    type = TrackType.valueOf(json.getString("type")),
    index = json.getInt("index"),
    clips = json.getJSONArray("clips").map(::parseClip),
    isMuted = json.getBoolean("isMuted"),
    isSolo = json.getBoolean("isSolo"),
    isVisible = json.getBoolean("isVisible"),
    timelineOffsetMs = json.getLong("timelineOffsetMs")
)

/**
 * Nullable fields are written as JSONObject.NULL rather than left out, so every key is present,
 * and the readers treat NULL and a missing key alike. URIs are stored as strings and come back
 * through Uri.parse. Compound clips are written with this same function, so they nest as deep as
 * the model holds them. A transition is kept as its duration alone, and the colour metadata as its
 * capture time alone.
 */
private fun clipJson(clip: Clip): JSONObject = JSONObject()
    .put("id", clip.id)
    .put("sourceUri", clip.sourceUri.toString())
    .put("sourceDurationMs", clip.sourceDurationMs)
    .put("timelineStartMs", clip.timelineStartMs)
    .put("trimStartMs", clip.trimStartMs)
    .put("trimEndMs", clip.trimEndMs)
    .put("speed", clip.speed.toDouble())
    .put("volume", clip.volume.toDouble())
    .put("speedCurve", clip.speedCurve?.let { curve ->
        curve.points.toJson { JSONObject().put("position", it.position.toDouble()).put("speed", it.speed.toDouble()) }
    } ?: JSONObject.NULL)
    .put("isReversed", clip.isReversed)
    .put("name", clip.name)
    .put("isLocked", clip.isLocked)
    .put("isGenerated", clip.isGenerated)
    .put("linkedClipId", clip.linkedClipId ?: JSONObject.NULL)
    .put("groupId", clip.groupId ?: JSONObject.NULL)
    .put("compoundClips", clip.compoundClips.toJson(::clipJson))
    .put("captions", clip.captions.toJson(::captionJson))
    .put("captionGenerationCompleted", clip.captionGenerationCompleted)
    .put("captionCutAutoPreparePending", clip.captionCutAutoPreparePending)
    .put("speechMarkers", clip.speechMarkers.toJson {
        // Speech markers keep their type by enum name and their span in source milliseconds, not
        // timeline time.
        JSONObject().put("id", it.id).put("type", it.type.name).put("startSourceMs", it.startSourceMs)
            .put("endSourceMs", it.endSourceMs).put("text", it.text)
    })
    .put("keyframes", clip.keyframes.toJson {
        // Keyframes keep their list order here. clipAudioEffects sorts the volume keyframes by
        // timeOffsetMs itself, so the audio path does not depend on this order.
        JSONObject().put("property", it.property.name).put("timeOffsetMs", it.timeOffsetMs).put("value", it.value.toDouble())
    })
    .put("headTransitionMs", clip.headTransition?.durationMs ?: JSONObject.NULL)
    .put("tailTransitionMs", clip.tailTransition?.durationMs ?: JSONObject.NULL)
    .put("thumbnailUri", clip.thumbnailUri ?: JSONObject.NULL)
    .put("proxyUri", clip.proxyUri?.toString() ?: JSONObject.NULL)
    .put("colorCapturedAtMillis", clip.sourceColorMetadata.capturedAtMillis)
    .put("masks", clip.masks.toJson {
        // Mask geometry, rotation and feather are saved as doubles and read back with the float
        // helper; the mask type is kept by enum name.
        JSONObject().put("id", it.id).put("type", it.type.name).put("centerX", it.centerX.toDouble()).put("centerY", it.centerY.toDouble())
            .put("width", it.width.toDouble()).put("height", it.height.toDouble()).put("rotation", it.rotation.toDouble())
            .put("feather", it.feather.toDouble()).put("isInverted", it.isInverted)
    })
    .put("blendMode", clip.blendMode.name)
    .put("fadeInMs", clip.fadeInMs)
    .put("fadeOutMs", clip.fadeOutMs)

/**
 * Keys present since the first format are required here. That includes compoundClips, captions,
 * speechMarkers and keyframes, which must be arrays even when empty. A save with no "volume" key
 * gets optDouble's 1.0, read as 1f. The speed curve, transitions, linked and group ids, thumbnail
 * and proxy come back null when their key holds NULL or is absent.
 */
private fun parseClip(json: JSONObject): Clip = Clip(
    id = json.getString("id"),
    sourceUri = Uri.parse(json.getString("sourceUri")),
    sourceDurationMs = json.getLong("sourceDurationMs"),
    timelineStartMs = json.getLong("timelineStartMs"),
    trimStartMs = json.getLong("trimStartMs"),
    trimEndMs = json.getLong("trimEndMs"),
    speed = json.float("speed"),
    volume = json.optDouble("volume", 1.0).toFloat(),
    speedCurve = json.optJSONArray("speedCurve")?.let { points ->
        SpeedCurve(points.map { SpeedPoint(it.float("position"), it.float("speed")) })
    },
    isReversed = json.getBoolean("isReversed"),
    name = json.getString("name"),
    isLocked = json.getBoolean("isLocked"),
    isGenerated = json.getBoolean("isGenerated"),
    linkedClipId = json.optStringOrNull("linkedClipId"),
    groupId = json.optStringOrNull("groupId"),
    compoundClips = json.getJSONArray("compoundClips").map(::parseClip),
    captions = json.getJSONArray("captions").map(::parseCaption),
    captionGenerationCompleted = json.getBoolean("captionGenerationCompleted"),
    captionCutAutoPreparePending = json.getBoolean("captionCutAutoPreparePending"),
    speechMarkers = json.getJSONArray("speechMarkers").map {
        // Every marker key is required, including text, which must be present even when it is
        // empty.
        SpeechMarker(
            id = it.getString("id"),
            type = SpeechMarkerType.valueOf(it.getString("type")),
            startSourceMs = it.getLong("startSourceMs"),
            endSourceMs = it.getLong("endSourceMs"),
            text = it.getString("text")
        )
    },
    keyframes = json.getJSONArray("keyframes").map {
        // The arguments are positional, so they must stay in Keyframe's order: property,
        // timeOffsetMs, value.
        Keyframe(KeyframeProperty.valueOf(it.getString("property")), it.getLong("timeOffsetMs"), it.float("value"))
    },
    headTransition = if (json.isNull("headTransitionMs")) null else Transition(json.getLong("headTransitionMs")),
    tailTransition = if (json.isNull("tailTransitionMs")) null else Transition(json.getLong("tailTransitionMs")),
    thumbnailUri = json.optStringOrNull("thumbnailUri"),
    proxyUri = json.optStringOrNull("proxyUri")?.let(Uri::parse),
    sourceColorMetadata = SourceColorMetadata(json.getLong("colorCapturedAtMillis")),
    masks = json.optJSONArray("masks")?.map {
        // Read only when the masks array exists; within a mask, every key is required.
        Mask(
            id = it.getString("id"), type = MaskType.valueOf(it.getString("type")), centerX = it.float("centerX"), centerY = it.float("centerY"),
            width = it.float("width"), height = it.float("height"), rotation = it.float("rotation"), feather = it.float("feather"),
            isInverted = it.getBoolean("isInverted")
        )
    }.orEmpty(),
    blendMode = BlendMode.valueOf(json.optString("blendMode", BlendMode.NORMAL.name)),
    fadeInMs = json.optLong("fadeInMs"),
    fadeOutMs = json.optLong("fadeOutMs")
)

/**
 * Caption times are written in milliseconds as the model holds them. The style goes in as a nested
 * object.
 */
private fun captionJson(caption: Caption) = JSONObject()
    .put("id", caption.id)
    .put("text", caption.text)
    .put("startTimeMs", caption.startTimeMs)
    .put("endTimeMs", caption.endTimeMs)
    .put("words", caption.words.toJson {
        // A word's confidence is a float stored as a double, like the other floats in this format.
        JSONObject().put("text", it.text).put("startTimeMs", it.startTimeMs).put("endTimeMs", it.endTimeMs)
            .put("confidence", it.confidence.toDouble())
    })
    .put("endsSentence", caption.endsSentence)
    .put("allowSingleCharacter", caption.allowSingleCharacter)
    .put("style", caption.style.let {
        // Colours are written and read as longs, so their full Long range survives.
        JSONObject().put("fontSize", it.fontSize.toDouble()).put("positionX", it.positionX.toDouble())
            .put("positionY", it.positionY.toDouble()).put("color", it.color).put("outline", it.outline)
            .put("outlineColor", it.outlineColor).put("outlineWidth", it.outlineWidth.toDouble()).put("shadow", it.shadow)
    })

/**
 * Unlike clips, captions have no optional keys: a caption missing its words, its style or any
 * other field makes parse throw.
 */
private fun parseCaption(json: JSONObject) = Caption(
    id = json.getString("id"),
    text = json.getString("text"),
    startTimeMs = json.getLong("startTimeMs"),
    endTimeMs = json.getLong("endTimeMs"),
    words = json.getJSONArray("words").map {
        // Positional arguments in CaptionWord's order: text, start, end, confidence.
        CaptionWord(it.getString("text"), it.getLong("startTimeMs"), it.getLong("endTimeMs"), it.float("confidence"))
    },
    endsSentence = json.getBoolean("endsSentence"),
    allowSingleCharacter = json.getBoolean("allowSingleCharacter"),
    style = json.getJSONObject("style").let {
        CaptionStyle(
            fontSize = it.float("fontSize"),
            positionX = it.float("positionX"),
            positionY = it.float("positionY"),
            color = it.getLong("color"),
            outline = it.getBoolean("outline"),
            outlineColor = it.getLong("outlineColor"),
            outlineWidth = it.float("outlineWidth"),
            shadow = it.getBoolean("shadow")
        )
    }
)

/**
 * templateId is the only nullable field here and is written as JSONObject.NULL when absent. The in
 * and out animations are kept by enum name.
 */
private fun overlayJson(overlay: TextOverlay) = JSONObject()
    .put("id", overlay.id)
    .put("text", overlay.text)
    .put("fontFamily", overlay.fontFamily)
    .put("textColor", overlay.textColor)
    .put("strokeWidth", overlay.strokeWidth.toDouble())
    .put("positionX", overlay.positionX.toDouble())
    .put("positionY", overlay.positionY.toDouble())
    .put("startTimeMs", overlay.startTimeMs)
    .put("endTimeMs", overlay.endTimeMs)
    .put("animationIn", overlay.animationIn.name)
    .put("animationOut", overlay.animationOut.name)
    .put("templateId", overlay.templateId ?: JSONObject.NULL)

/**
 * Every overlay key except templateId is required, and a TextAnimation name that no longer exists
 * fails the whole parse.
 */
private fun parseOverlay(json: JSONObject) = TextOverlay(
    id = json.getString("id"),
    text = json.getString("text"),
    fontFamily = json.getString("fontFamily"),
    textColor = json.getLong("textColor"),
    strokeWidth = json.float("strokeWidth"),
    positionX = json.float("positionX"),
    positionY = json.float("positionY"),
    startTimeMs = json.getLong("startTimeMs"),
    endTimeMs = json.getLong("endTimeMs"),
    animationIn = TextAnimation.valueOf(json.getString("animationIn")),
    animationOut = TextAnimation.valueOf(json.getString("animationOut")),
    templateId = json.optStringOrNull("templateId")
)
