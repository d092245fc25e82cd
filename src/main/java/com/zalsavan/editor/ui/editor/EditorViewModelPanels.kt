package com.zalsavan.editor.ui.editor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AiUsageLedger
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.effectiveTimelineEndMs
import com.zalsavan.editor.model.effectiveTimelineStartMs
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The editor's panel and tool calls, as the panel and overlay hosts make them: audio and
// voice-over, tutorial, scopes, command palette, media manager, scratchpad, cloud backup, project
// inspector, frame capture and the AI-use ledger.

fun EditorViewModel.hideAudioPanel() = setPanel(PanelId.AUDIO, false)

fun EditorViewModel.showVoiceoverPanel() = setPanel(PanelId.VOICEOVER, true)

fun EditorViewModel.hideVoiceoverPanel() = setPanel(PanelId.VOICEOVER, false)

/** Starts recording the microphone for a voice-over from the playhead; a microphone that can't be opened is reported. */
fun EditorViewModel.startVoiceover() {
    if (_state.value.voiceoverStartMs != null) return
    if (!voiceoverEngine.start()) return showToast(text(R.string.voiceover_mic_unavailable))
    _state.update { it.copy(voiceoverStartMs = playheadMs.value) }
}

/**
 * Ends the voice-over recording and puts it, as one undo step, on the first audio track free
 * where it started (a new audio track when none is); nothing happens while none records.
 */
fun EditorViewModel.stopVoiceover() {
    val startMs = _state.value.voiceoverStartMs ?: return
    val recording = voiceoverEngine.stop()
    _state.update { it.copy(voiceoverStartMs = null) }
    if (recording == null || recording.durationMs <= 0L) return
    edit("Record voice-over") { current ->
        val endMs = startMs + recording.durationMs
        val free = current.tracks.firstOrNull { track ->
            track.type == TrackType.AUDIO &&
                track.clips.none { effectiveTimelineStartMs(track, it) < endMs && effectiveTimelineEndMs(track, it) > startMs }
        }
        val track = free ?: Track(type = TrackType.AUDIO, index = (current.tracks.maxOfOrNull { it.index } ?: -1) + 1)
        val clip = Clip(
            sourceUri = Uri.fromFile(recording.file),
            sourceDurationMs = recording.durationMs,
            timelineStartMs = startMs - track.timelineOffsetMs,
            name = text(R.string.voiceover_clip_name)
        )
        val placed = track.copy(clips = track.clips + clip)
        current.copy(tracks = if (free == null) current.tracks + placed else current.tracks.map { if (it.id == track.id) placed else it })
    }
}

fun EditorViewModel.hideTutorial() = setPanel(PanelId.TUTORIAL, false)

/** Shows or hides the scopes over the preview. */
fun EditorViewModel.toggleScopes() = setPanel(PanelId.SCOPES, !_state.value.panels.isOpen(PanelId.SCOPES))

fun EditorViewModel.setScopeType(type: ScopeType) = _state.update { it.copy(scopeType = type) }

fun EditorViewModel.showCommandPalette() = setPanel(PanelId.COMMAND_PALETTE, true)

fun EditorViewModel.showMediaManager() = setPanel(PanelId.MEDIA_MANAGER, true)

fun EditorViewModel.showScratchpad() = setPanel(PanelId.SCRATCHPAD, true)

fun EditorViewModel.showV369Features() = setPanel(PanelId.V369_FEATURES, true)

fun EditorViewModel.hideCloudBackup() = setPanel(PanelId.CLOUD_BACKUP, false)

fun EditorViewModel.hideProjectInspector() = setPanel(PanelId.PROJECT_INSPECTOR, false)

/**
 * Saves the frame the preview shows at the playhead (the clip of its video track there, at the
 * source's size) as a PNG in the app's Pictures/CaptionCut folder, and names it in a toast.
 */
fun EditorViewModel.captureFrame() {
    val positionMs = playheadMs.value
    val track = _state.value.tracks.firstOrNull { it.type == TrackType.VIDEO && it.isVisible && it.clips.isNotEmpty() }
    val clip = track?.clips?.firstOrNull { containsTimelinePosition(it, positionMs, track.timelineOffsetMs) }
        ?: return showToast(text(R.string.frame_capture_failed_toast))
    val sourceMs = clip.timelineOffsetToSourceMs(positionMs - effectiveTimelineStartMs(track, clip))
    viewModelScope.launch {
        val saved = try {
            withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                val frame = try {
                    retriever.setDataSource(appContext, clip.sourceUri)
                    retriever.getFrameAtTime(sourceMs * 1_000L, MediaMetadataRetriever.OPTION_CLOSEST)
                } finally {
                    retriever.release()
                }
                frame?.let {
                    val folder = File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: appContext.filesDir, "CaptionCut").apply { mkdirs() }
                    File(folder, "frame_${System.currentTimeMillis()}.png").also { file ->
                        file.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.e("EditorViewModel", "Frame capture failed", e)
            null
        }
        showToast(saved?.let { text(R.string.frame_captured_toast, it.name) } ?: text(R.string.frame_capture_failed_toast))
    }
}

/** Forgets the AI features recorded as used on the draft. */
fun EditorViewModel.clearAiUsageLedger() = _state.update { it.copy(aiUsageLedger = it.aiUsageLedger.copy(chips = emptyList())) }

/** This state with the AI feature [label] recorded as used in its ledger, with its [severity] and [detail]. */
internal fun EditorState.withAiUsage(label: String, severity: AiUsageLedger.Severity, detail: String) =
    copy(aiUsageLedger = aiUsageLedger.record(AiUsageLedger.Chip(label, severity, detail)))
