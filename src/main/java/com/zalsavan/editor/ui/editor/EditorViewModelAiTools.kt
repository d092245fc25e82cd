package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.R
import com.zalsavan.editor.ai.AutoEditIntent
import com.zalsavan.editor.engine.AiToolRequirements
import com.zalsavan.editor.engine.AiUsageLedger
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.engine.CutAssistantEngine
import com.zalsavan.editor.engine.NoiseReductionEngine.NoiseReductionMode
import com.zalsavan.editor.engine.TextBasedEditEngine
import com.zalsavan.editor.engine.runNoiseReduction
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.WordTimestamp
import com.zalsavan.editor.model.effectiveTimelineStartMs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The editor's AI and audio tools, as the fuller editor's AI panels call them.

private const val CUT_REVIEW_TOOL = "cut_review"
private const val NOISE_REDUCTION_TOOL = "noise_reduction"
/** The suggestion banner's action that applies the cuts proposed for review. */
const val APPLY_CUT_REVIEW_ACTION = "apply_cut_review"

/**
 * Proposes the stretches of the first video track to keep for about [targetDurationMs], as
 * [intent] orders them (ai.autoEditProposal); the auto-edit dialog stays open meanwhile. A new
 * request replaces a running one.
 */
fun EditorViewModel.runAutoEdit(targetDurationMs: Long, intent: AutoEditIntent) {
    autoEditJob?.cancel()
    val generationId = ++autoEditGenerationId
    val clips = _state.value.tracks.firstOrNull { it.type == TrackType.VIDEO }?.clips.orEmpty()
        .sortedWith(EditorViewModelRunAutoEditThenBy(EditorViewModelRunAutoEditCompareBy()))
    _state.update { it.copy(ai = it.ai.copy(showAutoEditDialog = true)) }
    autoEditJob = viewModelScope.launch(start = CoroutineStart.LAZY) { runAutoEditBody(clips, targetDurationMs, intent, generationId) }
        .also { it.start() }
}

/** Stops making the auto-edit proposal; an earlier proposal stays. */
fun EditorViewModel.cancelAutoEdit() {
    autoEditJob?.cancel()
}

/** What identifies a clip's media and trim, so a proposal made for it is not applied once they change. */
internal fun autoEditClipFingerprint(clip: Clip): String =
    "${clip.sourceUri}#${clip.trimStartMs}-${clip.trimEndMs}@${clip.speed}"

/**
 * Applies the auto-edit proposal as one undo step: its video track plays the kept stretches back
 * to back in the proposal's order, each with its captions. A proposal whose clips changed since is
 * dropped. True when the timeline changed.
 */
fun EditorViewModel.applyAutoEditProposal(): Boolean {
    val proposal = _state.value.ai.autoEditProposal ?: return false
    _state.update { it.copy(ai = it.ai.copy(autoEditProposal = null)) }
    return edit("Auto edit") { current ->
        val track = current.tracks.firstOrNull { it.type == TrackType.VIDEO } ?: return@edit null
        val clips = track.clips.associateBy { it.id }
        if (proposal.segments.any { segment -> clips[segment.clipId]?.let(::autoEditClipFingerprint) != segment.clipFingerprint }) {
            return@edit null
        }
        var startMs = 0L
        val kept = proposal.segments.map { segment ->
            val clip = clips.getValue(segment.clipId)
            val piece = if (segment.sourceStartMs <= clip.trimStartMs && segment.sourceEndMs >= clip.trimEndMs) clip else {
                CaptionCutTimelineEditor.splitAroundRanges(clip, listOf(
                    TextBasedEditEngine.CutRange(clip.trimStartMs, segment.sourceStartMs),
                    TextBasedEditEngine.CutRange(segment.sourceEndMs, clip.trimEndMs)
                )).single()
            }
            piece.copy(timelineStartMs = startMs).also { startMs += it.durationMs }
        }
        current.copy(tracks = current.tracks.map { if (it.id == track.id) it.copy(clips = kept) else it })
            .withAiUsage(text(R.string.ai_usage_auto_edit), AiUsageLedger.Severity.INTERNAL_ONLY, text(R.string.ai_usage_auto_edit_detail))
    }
}

/** The words of the clip [clipId] in [state], in its source's time; a caption without words counts as one. */
internal fun perClipWordsFor(clipId: String, state: EditorState): List<WordTimestamp> {
    val clip = state.tracks.flatMap { it.clips }.firstOrNull { it.id == clipId } ?: return emptyList()
    return clip.captions.flatMap { caption ->
        caption.words.map { WordTimestamp(it.text, it.startTimeMs, it.endTimeMs, it.confidence) }
            .ifEmpty { listOf(WordTimestamp(caption.text, caption.startTimeMs, caption.endTimeMs)) }
    }.map { word ->
        val start = clip.timelineOffsetToSourceMs(word.startMs)
        val end = clip.timelineOffsetToSourceMs(word.endMs)
        word.copy(startMs = minOf(start, end), endMs = maxOf(start, end))
    }
}

/**
 * Proposes cuts of the silences and filler words in the sound of each clip of the video and sound
 * tracks for review (ai.cutReview); with some found, the suggestion banner offers to apply them.
 */
fun EditorViewModel.proposeCutsForReview() {
    val clips = _state.value.tracks.filter { it.type == TrackType.VIDEO || it.type == TrackType.AUDIO }
        .flatMap { it.clips }.filterNot { it.isGenerated }
    if (clips.isEmpty()) return
    aiToolsDelegate.runTool(CUT_REVIEW_TOOL) {
        val cuts = cutAssistantEngine.proposeCuts(perClipAudio(clips).values)
        val suggestion = cuts.takeIf { it.isNotEmpty() }?.let {
            AiSuggestion(
                text(R.string.ai_suggestion_cut_review, cuts.size, cuts.sumOf { it.endSourceMs - it.startSourceMs } / 1000f),
                APPLY_CUT_REVIEW_ACTION
            )
        }
        _state.update { it.copy(ai = it.ai.copy(cutReview = cuts, suggestion = suggestion)) }
    }
}

/**
 * Cuts the reviewed [cuts] (by default all proposed) out of the timeline, on every track, as one
 * undo step. True when the timeline changed.
 */
fun EditorViewModel.applyCutReview(cuts: List<CutAssistantEngine.ProposedCut> = _state.value.ai.cutReview): Boolean {
    _state.update { it.copy(ai = it.ai.copy(cutReview = emptyList(), suggestion = null)) }
    return edit("Apply reviewed cuts") { current ->
        val ranges = cuts.mapNotNull { cut ->
            val track = current.tracks.firstOrNull { track -> track.clips.any { it.id == cut.clipId } } ?: return@mapNotNull null
            val clip = track.clips.first { it.id == cut.clipId }
            val start = clip.sourceTimeToTimelineOffsetMs(cut.startSourceMs) ?: return@mapNotNull null
            val end = clip.sourceTimeToTimelineOffsetMs(cut.endSourceMs) ?: return@mapNotNull null
            val offset = effectiveTimelineStartMs(track, clip)
            offset + minOf(start, end) to offset + maxOf(start, end)
        }.sortedBy { it.first }.fold(emptyList<Pair<Long, Long>>()) { merged, next ->
            val last = merged.lastOrNull()
            if (last != null && next.first <= last.second) merged.dropLast(1) + (last.first to maxOf(last.second, next.second)) else merged + next
        }
        current.copy(tracks = ranges.reversed().fold(current.tracks) { tracks, (start, end) ->
            CaptionCutTimelineEditor.deleteInterval(tracks, start, end).tracks
        })
    }
}

/** Runs what the suggestion banner offers ([actionId]) and hides it. */
fun EditorViewModel.applyAiSuggestion(actionId: String) {
    when (actionId) {
        APPLY_CUT_REVIEW_ACTION -> applyCutReview()
    }
    dismissAiSuggestion()
}

fun EditorViewModel.dismissAiSuggestion() {
    _state.update { it.copy(ai = it.ai.copy(suggestion = null)) }
}

/**
 * Asks for the AI tool [toolId]: true when it can run now; otherwise the requirement sheet's
 * prompt (ai.requirementPrompt) says what it needs first.
 */
fun EditorViewModel.requestAiTool(toolId: String): Boolean {
    val requirement = aiToolsDelegate.aiToolRequirement(toolId) ?: return false
    if (requirement.availability == AiToolRequirements.Availability.READY) return true
    _state.update { it.copy(ai = it.ai.copy(requirementPrompt = requirement)) }
    return false
}

fun EditorViewModel.dismissAiRequirementPrompt() {
    _state.update { it.copy(ai = it.ai.copy(requirementPrompt = null)) }
}

/**
 * Lowers the background noise of the selected clip of a sound track with [mode]: the clip then
 * plays the filtered copy, one undo step, and the noise floors before and after are shown. Its
 * progress is the state's; cancelProcessing stops it and removes its files.
 */
fun EditorViewModel.reduceNoise(mode: NoiseReductionMode) {
    val state = _state.value
    val clip = state.tracks.filter { it.type == TrackType.AUDIO }.flatMap { it.clips }.firstOrNull { it.id == state.selectedClipId }
        ?: return showToast(text(R.string.ai_denoise_audio_required_toast))
    aiToolsDelegate.runTool(NOISE_REDUCTION_TOOL) {
        val result = withContext(Dispatchers.IO) {
            runNoiseReduction(mode, noiseReductionEngine, { progress -> _state.update { it.copy(ai = it.ai.copy(progress = progress)) } }, clip.sourceUri)
        }
        val output = result.outputFile ?: return@runTool showToast(result.message)
        edit("Noise reduction") { current ->
            current.copy(tracks = current.tracks.map { track ->
                track.copy(clips = track.clips.map { if (it.id == clip.id) it.copy(sourceUri = Uri.fromFile(output)) else it })
            }).withAiUsage(text(R.string.ai_usage_noise_reduction), AiUsageLedger.Severity.INTERNAL_ONLY, text(R.string.ai_usage_noise_reduction_detail))
        }
        showToast(text(R.string.ai_denoised_summary_toast, result.noiseFloorBeforeDb!!.roundToInt(), result.noiseFloorAfterDb!!.roundToInt()))
    }
}
