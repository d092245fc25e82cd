/*
 * Generates proxy media for each request, then writes the proxy URIs back into editor state. A
 * request is skipped when proxies are disabled, when its clip's job identity no longer matches, or
 * when a proxy already exists. After a compare-and-set state update, the task rebuilds the player
 * timeline, saves the project and shows a toast with the number of generated proxies.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.shouldApplyMediaJobResult
import com.zalsavan.editor.engine.timelineMediaJobIdentity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class GenerateProxiesForAllClipsTask(
    private val requests: Map<String, EditorViewModel.ProxyGenerationRequest>,
    private val viewModel: EditorViewModel,
    private val thisJob: Ref.ObjectRef<Job?>
) {
    suspend fun run() {
        try {
            var count = 0
            for (request in requests.values) {
                // Lets cancellation stop the batch between proxy generations.
                currentCoroutineContext().ensureActive()
                // Looks the clip up again for each request, since the timeline may change while
                // earlier proxies are built.
                val currentClip = viewModel._state.value.tracks
                    .asSequence()
                    .flatMap { it.clips.asSequence() }
                    .firstOrNull { it.id == request.identity.clipId }
                if (
                    viewModel._state.value.proxySettings.enabled &&
                    shouldApplyMediaJobResult(request.identity, currentClip?.timelineMediaJobIdentity()) &&
                    !viewModel.proxyEngine.hasProxy(request.sourceUri)
                ) {
                    val uri = viewModel.proxyEngine.generateProxy(request.sourceUri, request.resolution)
                    if (uri != null) count++
                }
            }
            // Compare-and-set retry loop, yielding the thread every 50 failed attempts.
            var attempts = 0
            while (true) {
                val state = viewModel._state.value
                val updated = if (!state.proxySettings.enabled) {
                    state
                } else {
                    state.copy(
                        tracks = state.tracks.map { track ->
                            track.copy(clips = track.clips.map { clip ->
                                val request = requests[clip.id] ?: return@map clip
                                if (!shouldApplyMediaJobResult(request.identity, clip.timelineMediaJobIdentity())) return@map clip
                                // This also sets clips whose proxy already existed and was skipped
                                // above.
                                val proxyUri = viewModel.proxyEngine.getProxyUri(request.sourceUri)
                                clip.copy(proxyUri = proxyUri)
                            })
                        }
                    )
                }
                // A failed compare means another writer changed the state, so the update is
                // rebuilt from the newer value.
                if (viewModel._state.compareAndSet(state, updated)) break
                attempts++
                if (attempts % 50 == 0) {
                    Thread.yield()
                }
            }
            viewModel.rebuildPlayerTimeline()
            viewModel.saveProject()
            viewModel.showToast(viewModel.text(R.string.vm_proxy_enabled_toast, count))
        } finally {
            val job = thisJob.element
                ?: throw UninitializedPropertyAccessException("lateinit property thisJob has not been initialized")
            // The identity check avoids clearing a newer job that replaced this one.
            if (viewModel.proxyGenerationJob === job) {
                viewModel.proxyGenerationJob = null
            }
        }
    }
}
