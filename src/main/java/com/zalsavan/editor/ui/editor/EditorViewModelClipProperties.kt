package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.model.BlendMode
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Keyframe
import com.zalsavan.editor.model.KeyframeProperty
import com.zalsavan.editor.model.Mask
import com.zalsavan.editor.model.MaskType
import com.zalsavan.editor.model.SpeedCurve
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.Transition
import com.zalsavan.editor.model.effectiveTimelineStartMs
import kotlinx.coroutines.flow.update

// The editor's clip property calls, as the fuller editor's property panels make them. Each changes
// the selected clip as one undo step that is saved; a begin / end pair (volume, fades, speed,
// speed curve, transition duration) makes one undo step of all the updates between them.

/** A clip's speed, and each point of its speed curve, stays within these, as the player plays it. */
const val MIN_CLIP_SPEED = 0.1f
const val MAX_CLIP_SPEED = 100f

/** A clip's volume, and each volume keyframe, stays within 0 (silent) and this. */
const val MAX_CLIP_VOLUME = 2f

private fun EditorState.selectedTrackClip(): Pair<Track, Clip>? =
    tracks.firstNotNullOfOrNull { track -> track.clips.firstOrNull { it.id == selectedClipId }?.let { track to it } }

/**
 * The state with [change] made to the selected clip: the later clips of its track move with its
 * new end, and its captions and keyframes keep their places in its source. Null with no selected clip.
 */
private fun EditorState.withSelectedClip(change: (Clip) -> Clip): EditorState? {
    val (track, clip) = selectedTrackClip() ?: return null
    val changed = retimed(clip, change(clip))
    val moved = CaptionCutTimelineEditor.rippleTrack(track, clip, listOf(changed), clip.durationMs - changed.durationMs)
    return copy(tracks = tracks.map { if (it.id == track.id) moved else it })
}

/** [new] with the captions and keyframes of [old] at the same source times, where its speed changed. */
private fun retimed(old: Clip, new: Clip): Clip {
    if (old.speed == new.speed && old.speedCurve == new.speedCurve) return new
    fun map(offsetMs: Long) = new.sourceTimeToTimelineOffsetMs(old.timelineOffsetToSourceMs(offsetMs)) ?: offsetMs
    return new.copy(
        captions = new.captions.map { caption ->
            caption.copy(
                startTimeMs = map(caption.startTimeMs),
                endTimeMs = map(caption.endTimeMs),
                words = caption.words.map { it.copy(startTimeMs = map(it.startTimeMs), endTimeMs = map(it.endTimeMs)) }
            )
        },
        keyframes = new.keyframes.map { it.copy(timeOffsetMs = map(it.timeOffsetMs)) }
    )
}

/**
 * Makes [change] to the selected clip: within a gesture to the clip as the gesture found it, with
 * no undo step of its own; outside one as one undo step.
 */
private fun EditorViewModel.changeSelectedClip(description: String, change: (Clip) -> Clip) {
    val start = clipGestureStart
    if (start == null) {
        edit(description) { it.withSelectedClip(change) }
        return
    }
    _state.update { current ->
        current.copy(tracks = start).withSelectedClip(change)?.let { it.copy(totalDurationMs = timelineDurationMs(it.tracks)) } ?: current
    }
}

private fun EditorViewModel.beginClipGesture() {
    clipGestureStart = _state.value.tracks
}

/** Ends the gesture: what it changed becomes one undo step and is saved. */
private fun EditorViewModel.endClipGesture(description: String) {
    val start = clipGestureStart ?: return
    clipGestureStart = null
    val adjusted = _state.value.tracks
    _state.update { it.copy(tracks = start) }
    edit(description) { it.copy(tracks = adjusted) }
}

private fun EditorViewModel.closePanel(panel: PanelId) {
    _state.update { it.copy(panels = PanelVisibility(it.panels.open - panel)) }
}

private fun Clip.withKeyframe(keyframe: Keyframe) = copy(
    keyframes = (keyframes.filterNot { it.property == keyframe.property && it.timeOffsetMs == keyframe.timeOffsetMs } + keyframe)
        .sortedBy { it.timeOffsetMs }
)

private fun Clip.valueOf(property: KeyframeProperty): Float = when (property) {
    KeyframeProperty.VOLUME -> volume
}

private fun KeyframeProperty.bounded(value: Float): Float = when (this) {
    KeyframeProperty.VOLUME -> value.coerceIn(0f, MAX_CLIP_VOLUME)
}

/**
 * Puts a keyframe of [property] at [timeMs] (from the selected clip's start, kept within it) with
 * [value] (kept within the property's range); keyframes stay in time order, and one at the same
 * time is replaced.
 */
fun EditorViewModel.addKeyframe(property: KeyframeProperty, timeMs: Long, value: Float) {
    edit("Add keyframe") { current ->
        current.withSelectedClip { it.withKeyframe(Keyframe(property, timeMs.coerceIn(0L, it.durationMs), property.bounded(value))) }
    }
}

fun EditorViewModel.deleteKeyframe(keyframe: Keyframe) {
    edit("Delete keyframe") { current -> current.withSelectedClip { it.copy(keyframes = it.keyframes - keyframe) } }
}

/**
 * Animates [property] of the selected clip or stops animating it: without keyframes of it, one is
 * put at the playhead with the clip's value; with some, they are all taken off.
 */
fun EditorViewModel.toggleKeyframeProperty(property: KeyframeProperty) {
    edit("Keyframes") { current ->
        val (track, clip) = current.selectedTrackClip() ?: return@edit null
        val offsetMs = (playheadMs.value - effectiveTimelineStartMs(track, clip)).coerceIn(0L, clip.durationMs)
        current.withSelectedClip {
            if (it.keyframes.any { keyframe -> keyframe.property == property }) it.copy(keyframes = it.keyframes.filterNot { keyframe -> keyframe.property == property })
            else it.withKeyframe(Keyframe(property, offsetMs, it.valueOf(property)))
        }
    }
}

fun EditorViewModel.hideKeyframeEditor() = closePanel(PanelId.KEYFRAME_EDITOR)

/** Adds a mask of [type] (centred, half the frame) to the selected clip and selects it. */
fun EditorViewModel.addMask(type: MaskType) {
    val mask = Mask(type = type)
    edit("Add mask") { current -> current.withSelectedClip { it.copy(masks = it.masks + mask) }?.copy(selectedMaskId = mask.id) }
}

/** Puts [mask] in place of the selected clip's mask with its id. */
fun EditorViewModel.updateMask(mask: Mask) {
    edit("Edit mask") { current -> current.withSelectedClip { clip -> clip.copy(masks = clip.masks.map { if (it.id == mask.id) mask else it }) } }
}

fun EditorViewModel.selectMask(id: String?) = _state.update { it.copy(selectedMaskId = id) }

fun EditorViewModel.deleteMask(id: String) {
    edit("Delete mask") { current ->
        current.withSelectedClip { clip -> clip.copy(masks = clip.masks.filterNot { it.id == id }) }
            ?.copy(selectedMaskId = current.selectedMaskId.takeIf { it != id })
    }
}

fun EditorViewModel.hideMaskEditor() {
    closePanel(PanelId.MASK_EDITOR)
    selectMask(null)
}

fun EditorViewModel.setClipBlendMode(mode: BlendMode) {
    edit("Blend mode") { current -> current.withSelectedClip { it.copy(blendMode = mode) } }
}

fun EditorViewModel.hideBlendModeSelector() = closePanel(PanelId.BLEND_MODE_SELECTOR)

fun EditorViewModel.beginSpeedChange() = beginClipGesture()

/** Plays the selected clip at [speed] (kept within 0.1x to 100x) in place of a speed curve. */
fun EditorViewModel.setClipSpeed(speed: Float) =
    changeSelectedClip("Speed") { it.copy(speed = speed.coerceIn(MIN_CLIP_SPEED, MAX_CLIP_SPEED), speedCurve = null) }

fun EditorViewModel.endSpeedChange() = endClipGesture("Speed")

/** [curve] with its points in order, their positions within the clip and their speeds within the clip speeds'. */
private fun SpeedCurve.bounded() = SpeedCurve(
    points.map { it.copy(position = it.position.coerceIn(0f, 1f), speed = it.speed.coerceIn(MIN_CLIP_SPEED, MAX_CLIP_SPEED)) }
        .sortedWith(SpeedPointPositionComparator())
)

/** Plays the selected clip along [curve]; null goes back to its constant speed. */
fun EditorViewModel.setClipSpeedCurve(curve: SpeedCurve?) {
    edit("Speed curve") { current -> current.withSelectedClip { it.copy(speedCurve = curve?.bounded()) } }
}

fun EditorViewModel.beginSpeedCurveAdjust() = beginClipGesture()

fun EditorViewModel.updateClipSpeedCurveDuringGesture(curve: SpeedCurve?) =
    changeSelectedClip("Speed curve") { it.copy(speedCurve = curve?.bounded()) }

fun EditorViewModel.endSpeedCurveAdjust() = endClipGesture("Speed curve")

fun EditorViewModel.hideSpeedCurveEditor() = closePanel(PanelId.SPEED_CURVE_EDITOR)

fun EditorViewModel.beginVolumeChange() = beginClipGesture()

/** Sets the selected clip's volume, kept within 0 (silent) and 2. */
fun EditorViewModel.setClipVolume(volume: Float) =
    changeSelectedClip("Volume") { it.copy(volume = volume.coerceIn(0f, MAX_CLIP_VOLUME)) }

fun EditorViewModel.endVolumeChange() = endClipGesture("Volume")

fun EditorViewModel.beginFadeAdjust() = beginClipGesture()

/** Fades the selected clip's sound in over [fadeInMs] and out over [fadeOutMs], together no longer than the clip. */
fun EditorViewModel.setClipFades(fadeInMs: Long, fadeOutMs: Long) = changeSelectedClip("Fade") { clip ->
    val fadeIn = fadeInMs.coerceIn(0L, clip.durationMs)
    clip.copy(fadeInMs = fadeIn, fadeOutMs = fadeOutMs.coerceIn(0L, clip.durationMs - fadeIn))
}

fun EditorViewModel.endFadeAdjust() = endClipGesture("Fade")

fun EditorViewModel.beginTransitionDurationChange() = beginClipGesture()

/** Gives the transition after the selected clip [durationMs] (at most the clip's length); 0 takes it off. */
fun EditorViewModel.setClipTransitionDuration(durationMs: Long) = changeSelectedClip("Transition") { clip ->
    clip.copy(tailTransition = durationMs.coerceIn(0L, clip.durationMs).takeIf { it > 0L }?.let(::Transition))
}

fun EditorViewModel.endTransitionDurationChange() = endClipGesture("Transition")

fun EditorViewModel.hideTransitionPicker() = closePanel(PanelId.TRANSITION_PICKER)

fun EditorViewModel.hideEffectsPanel() = closePanel(PanelId.EFFECTS_PANEL)

/** Opens the text editor for a new text. */
fun EditorViewModel.showTextEditor() =
    _state.update { it.copy(panels = PanelVisibility(it.panels.open + PanelId.TEXT_EDITOR), editingTextOverlayId = null) }

/** Opens the text editor on the text overlay [overlayId]; an id no overlay has opens nothing. */
fun EditorViewModel.editTextOverlay(overlayId: String) = _state.update { current ->
    if (current.textOverlays.none { it.id == overlayId }) current
    else current.copy(panels = PanelVisibility(current.panels.open + PanelId.TEXT_EDITOR), editingTextOverlayId = overlayId)
}

fun EditorViewModel.hideTextEditor() {
    closePanel(PanelId.TEXT_EDITOR)
    _state.update { it.copy(editingTextOverlayId = null) }
}

fun EditorViewModel.hideTextTemplates() = closePanel(PanelId.TEXT_TEMPLATES)
