/*
 * Requests an auto-edit proposal for the given clips, using the first clip on any audio track as
 * music, and stores the outcome in the AI part of the editor state. Every state write and toast is
 * guarded by comparing generationId with autoEditGenerationId, so a run that has since been
 * superseded changes nothing. Success, empty results, cancellation and other errors all close the
 * auto-edit dialog.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R
import com.zalsavan.editor.ai.AutoEditClip
import com.zalsavan.editor.ai.AutoEditIntent
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.TrackType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow

// Compare-and-set retry loop that yields the thread every 50 failed attempts.
private inline fun <T> MutableStateFlow<T>.updateYielding(transform: (T) -> T) {
    var attempts = 0
    while (true) {
        val current = value
        // The transform can run several times if another writer changes the value first, so it
        // must have no side effects.
        if (compareAndSet(current, transform(current))) return
        attempts++
        if (attempts % 50 == 0) Thread.yield()
    }
}

internal suspend fun EditorViewModel.runAutoEditBody(
    clips: List<Clip>,
    targetDurationMs: Long,
    intent: AutoEditIntent,
    generationId: Long,
) {
    try {
            // sourceOrder is the clip's position in the list as passed in, so the caller decides
            // that order.
            val autoEditClips = clips.mapIndexed { index, clip ->
                AutoEditClip(
                    clipId = clip.id,
                    clipFingerprint = autoEditClipFingerprint(clip),
                    uri = clip.sourceUri,
                    sourceStartMs = clip.trimStartMs,
                    sourceEndMs = clip.trimEndMs,
                    sourceOrder = index,
                )
            }
            // The first clip on any audio track, if any, serves as the music source.
            val musicSourceUri = _state.value.tracks
                .filter { it.type == TrackType.AUDIO }
                .flatMap { it.clips }
                .firstOrNull()
                ?.sourceUri

            val result = aiFeatures.generateAutoEdit(
                clips = autoEditClips,
                musicSourceUri = musicSourceUri,
                targetDurationMs = targetDurationMs,
                intent = intent,
            )
            // An empty result counts as failure: any earlier proposal is dropped and the failure
            // toast is shown.
            if (result.segments.isEmpty()) {
                if (generationId == autoEditGenerationId) {
                    _state.updateYielding { it.copy(ai = it.ai.copy(autoEditProposal = null, showAutoEditDialog = false)) }
                    showToast(text(R.string.vm_auto_edit_failed_toast))
                }
            } else {
                if (generationId == autoEditGenerationId) {
                    _state.updateYielding { it.copy(ai = it.ai.copy(autoEditProposal = result, showAutoEditDialog = false)) }
                }
            }
    } catch (e: CancellationException) {
        // Cancellation only hides the dialog. Any existing proposal is kept, and nothing is logged
        // or toasted.
        if (generationId == autoEditGenerationId) {
            _state.updateYielding { it.copy(ai = it.ai.copy(showAutoEditDialog = false)) }
        }
    } catch (e: Exception) {
        AppLog.e("EditorViewModel", "Auto Edit proposal failed", e)
        if (generationId == autoEditGenerationId) {
            _state.updateYielding { it.copy(ai = it.ai.copy(autoEditProposal = null, showAutoEditDialog = false)) }
            showToast(text(R.string.vm_auto_edit_error_toast))
        }
    } finally {
        // Only the current run clears autoEditJob, so a stale run cannot drop the handle of a
        // newer one.
        if (generationId == autoEditGenerationId) {
            autoEditJob = null
        }
    }
}
