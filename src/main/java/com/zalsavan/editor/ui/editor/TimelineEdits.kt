package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.engine.TextBasedEditEngine
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionStyleType
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.effectiveTimelineOffsetMs

/** Whether [clip], shifted by [offsetMs] (its track's offset), covers project time [timeMs]; its end is outside. */
internal fun containsTimelinePosition(clip: Clip, timeMs: Long, offsetMs: Long): Boolean =
    timeMs >= clip.timelineStartMs + offsetMs && timeMs < clip.timelineEndMs + offsetMs

/** A long press on a clip: a compound clip opens when [onOpenCompoundClip] takes it, any other goes to [onClipLongPress]. */
internal fun dispatchTimelineClipLongPress(
    clipId: String,
    isCompound: Boolean,
    onOpenCompoundClip: (String) -> Boolean,
    onClipLongPress: (String) -> Unit
) {
    if (!isCompound || !onOpenCompoundClip(clipId)) onClipLongPress(clipId)
}

/** Moves the clip selected in [state] by [deltaMs]; false (the key passes on) when none is selected or it can't move. */
internal fun nudgeSelectedClip(viewModel: EditorViewModel, state: State<EditorState>, deltaMs: Long): Boolean =
    state.value.selectedClipId?.let { viewModel.nudgeClip(it, deltaMs) } ?: false

/**
 * The caption panel's done: [editingCaption], when one is open, takes [newCaptionText]; else a new
 * caption of it starts at [playheadMs] (the playhead within the clip) and lasts up to
 * [NEW_CAPTION_MS], within the clip's [clipDurationMs]. [onAddCaption] gets it and the panel's
 * caption closes. Blank text, or a playhead at the clip's end, makes none. The caption model keeps
 * no style type, so [selectedStyleType] stays the panel's choice for the next caption.
 */
@Suppress("UNUSED_PARAMETER")
internal fun createCaption(
    newCaptionText: String,
    playheadMs: Long,
    clipDurationMs: Long,
    onAddCaption: (Caption) -> Unit,
    selectedStyleType: MutableState<CaptionStyleType>,
    editingCaption: MutableState<Caption?>
) {
    val text = newCaptionText.trim()
    if (text.isEmpty()) return
    val editing = editingCaption.value
    val caption = when {
        editing != null -> editing.copy(text = text, words = if (editing.text == text) editing.words else emptyList())
        playheadMs in 0 until clipDurationMs ->
            Caption(text = text, startTimeMs = playheadMs, endTimeMs = minOf(playheadMs + NEW_CAPTION_MS, clipDurationMs))
        else -> return
    }
    onAddCaption(caption)
    editingCaption.value = null
}

private const val NEW_CAPTION_MS = 2_000L

/**
 * [clip] of [track] cut in two at project time [atMs], its captions divided by time; the first part
 * keeps the clip's id. Null where [atMs] is not inside the clip (its edges included).
 */
internal fun splitTimelineClip(track: Track, clip: Clip, atMs: Long): List<Clip>? {
    val offsetMs = atMs - clip.timelineStartMs - track.effectiveTimelineOffsetMs(clip)
    if (offsetMs <= 0L || offsetMs >= clip.durationMs) return null
    val sourceMs = clip.timelineOffsetToSourceMs(offsetMs)
    val parts = CaptionCutTimelineEditor.splitAroundRanges(clip, listOf(TextBasedEditEngine.CutRange(sourceMs, sourceMs)))
    return parts.takeIf { it.size == 2 }?.let { listOf(it[0].copy(id = clip.id), it[1]) }
}

/**
 * Mutes the sound of every clip of the video and audio tracks within [range] (project time): a clip
 * reaching past the range is cut at its ends, and the part within it gets volume 0.
 */
internal fun muteTimelineRange(tracks: List<Track>, range: LongRange): TimelineMuteResult {
    var changed = 0
    val muted = tracks.map { track ->
        if (track.type != TrackType.VIDEO && track.type != TrackType.AUDIO) return@map track
        track.copy(clips = track.clips.flatMap { clip ->
            val start = clip.timelineStartMs + track.effectiveTimelineOffsetMs(clip)
            if (clip.volume == 0f || range.last <= start || range.first >= start + clip.durationMs) return@flatMap listOf(clip)
            changed++
            val head = splitTimelineClip(track, clip, range.first) ?: listOf(clip)
            val tail = splitTimelineClip(track, head.last(), range.last) ?: listOf(head.last())
            head.dropLast(1) + tail.first().copy(volume = 0f) + tail.drop(1)
        })
    }
    return TimelineMuteResult(muted, changed)
}
