/*
 * Captions clips that were just imported, one after another, each read again from the live editor
 * state. Any failure other than cancellation ends the loop and shows a toast, and the imported
 * videos are left in place. When the task finishes, the shared AI progress state is reset, but
 * only if this task's job is still the delegate's current aiJob. A separate helper selects a clip
 * and starts caption generation for it.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.State
import com.zalsavan.editor.model.Clip

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

internal class PrepareImportedVideosTask(
    private val pending: List<Clip>,
    private val delegate: AiToolsDelegate,
    private val thisJob: Ref.ObjectRef<Job?>,
) {
    suspend fun run() {
        try {
            for (clip in pending) {
                // The clip is looked up again because it may have changed or been removed since
                // import; clips that are gone are skipped.
                val current = delegate.stateFlow.value.tracks
                    .flatMap { it.clips }
                    .firstOrNull { it.id == clip.id }
                    ?: continue
                if (!current.captionGenerationCompleted && current.captions.isEmpty()) {
                    delegate.runAutoCaptions(current)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops, and the toast is not shown.
            throw e
        } catch (e: Exception) {
            delegate.showToast("自动处理未完成，原视频保留；可手动生成字幕后继续")
        } finally {
            // Only the job that is still the active AI job resets the AI progress state.
            if (delegate.aiJob === thisJob.element) {
                delegate.stateFlow.update {
                    it.copy(
                        ai = it.ai.copy(
                            processingTool = null,
                            progress = 0f,
                        ),
                    )
                }
                delegate.aiJob = null
            }
        }
    }
}

internal fun selectClipAndGenerateCaption(
    viewModel: EditorViewModel,
    pendingClip: Clip,
    state: State<EditorState>
) {
    viewModel.selectClip(pendingClip.id)
    // Playback is toggled only while isPlaybackRequested is set, and this happens before caption
    // generation starts.
    if (state.value.isPlaybackRequested) {
        viewModel.togglePlayback()
    }
    viewModel.generateAutoCaption()
}
