package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.MediaRelinkProbe
import com.zalsavan.editor.engine.timelineMediaJobIdentity
import com.zalsavan.editor.model.TrackType
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The editor's media calls, as the media picker and media manager make them.

fun EditorViewModel.showMediaPicker() {
    _state.update { it.copy(panels = PanelVisibility(it.panels.open + PanelId.MEDIA_PICKER)) }
}

fun EditorViewModel.hideMediaPicker() {
    _state.update { it.copy(panels = PanelVisibility(it.panels.open - PanelId.MEDIA_PICKER)) }
}

/**
 * Appends [items] (the picker's imported copies, in the order they were reviewed) to the timeline
 * as clips, one undo step; items that can't be read as media are left out and reported.
 */
fun EditorViewModel.addMediaSequence(items: List<SequenceMediaItem>) {
    viewModelScope.launch { clipEditing.runAddMediaSequence(items) }
}

/**
 * Points every clip of the media [oldUri] (missing or changed) at [newUri] instead, one undo step:
 * the clips take the new file's length (their trims kept within it) and lose their proxies. A file
 * that can't be read as media changes nothing and is reported. Returns what was relinked, by clip id,
 * for the next scan.
 */
suspend fun EditorViewModel.relinkMedia(oldUri: Uri, newUri: Uri): Map<String, MediaRelinkProbe.ClipRelinkReport> {
    val info = try {
        withContext(Dispatchers.IO) { clipEditing.readRelinkedMediaInfo(newUri) }.takeIf { it.durationMs > 0L }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.e("EditorViewModel", "Could not read the relinked media", e)
        null
    }
    if (info == null) {
        showToast(text(R.string.editor_media_read_failed_toast))
        return emptyMap()
    }
    val reports = mutableMapOf<String, MediaRelinkProbe.ClipRelinkReport>()
    edit("Relink media") { current ->
        current.copy(tracks = current.tracks.map { track ->
            track.copy(clips = track.clips.map { clip ->
                if (clip.sourceUri != oldUri) return@map clip
                reports[clip.id] = MediaRelinkProbe.ClipRelinkReport(clip.id, oldUri, newUri)
                clip.copy(
                    sourceUri = newUri,
                    sourceDurationMs = info.durationMs,
                    trimStartMs = clip.trimStartMs.coerceAtMost(info.durationMs),
                    trimEndMs = clip.trimEndMs.coerceAtMost(info.durationMs),
                    proxyUri = null,
                    sourceColorMetadata = info.sourceColor
                )
            })
        })
    }
    return reports
}

/**
 * Turns proxy editing on: a smaller copy of each video clip's media is made with FFmpeg
 * (GenerateProxiesForAllClipsTask) and the preview plays it. Off stops that and gives the clips
 * back their own media.
 */
fun EditorViewModel.setProxyEnabled(enabled: Boolean) {
    _state.update { it.copy(proxySettings = it.proxySettings.copy(enabled = enabled)) }
    proxyGenerationJob?.cancel()
    proxyGenerationJob = null
    if (!enabled) {
        _state.update { state ->
            state.copy(tracks = state.tracks.map { track -> track.copy(clips = track.clips.map { it.copy(proxyUri = null) }) })
        }
        rebuildPlayerTimeline()
        saveProject()
        return
    }
    val current = _state.value
    val requests = current.tracks.filter { it.type == TrackType.VIDEO }.flatMap { it.clips }.associate { clip ->
        clip.id to EditorViewModel.ProxyGenerationRequest(clip.timelineMediaJobIdentity(), clip.sourceUri, current.proxySettings.resolution)
    }
    val thisJob = Ref.ObjectRef<Job?>()
    val job = viewModelScope.launch(start = CoroutineStart.LAZY) { GenerateProxiesForAllClipsTask(requests, this@setProxyEnabled, thisJob).run() }
    thisJob.element = job
    proxyGenerationJob = job
    job.start()
}
