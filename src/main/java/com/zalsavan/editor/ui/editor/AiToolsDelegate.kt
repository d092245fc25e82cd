package com.zalsavan.editor.ui.editor

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.ai.AiFeatures
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AiToolRequirements
import com.zalsavan.editor.engine.AiUsageLedger
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.DoubaoCredentialStore
import com.zalsavan.editor.engine.DoubaoSpeechEngine
import com.zalsavan.editor.engine.InpaintingEngine
import com.zalsavan.editor.engine.captionCutApplyRecognition
import com.zalsavan.editor.engine.captionCutImportPreparationSources
import com.zalsavan.editor.engine.whisper.WhisperModelState
import com.zalsavan.editor.model.Clip
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The editor's AI tools (EditorViewModel.aiToolsDelegate): the automatic captions by cloud speech
 * recognition, the jobs of the other AI and audio tools (EditorViewModelAiTools.kt), the models'
 * requirements and deletions. One AI job runs at a time ([aiJob]); while it runs the state's
 * [AiToolsState] names its tool and progress, and cancelling the job stops it.
 */
class AiToolsDelegate(private val viewModel: EditorViewModel) {
    val stateFlow: MutableStateFlow<EditorState> get() = viewModel._state

    /** The running AI job; null when none runs. */
    var aiJob: Job? = null

    private val speechEngine by lazy { DoubaoSpeechEngine(viewModel.appContext) }

    fun showToast(message: String) = viewModel.showToast(message)

    val appContext: Context get() = viewModel.appContext
    val aiFeatures: AiFeatures get() = viewModel.aiFeatures
    val inpaintingEngine: InpaintingEngine get() = viewModel.inpaintingEngine

    fun text(@StringRes resId: Int, vararg args: Any): String = viewModel.text(resId, *args)

    /** Deletes the downloaded Whisper model, as the settings screen's model row does; false when its file stays. */
    suspend fun deleteWhisperModel(): Boolean = DeleteWhisperModelResult(this)()

    /** Deletes the downloaded segmentation model, as the settings screen's model row does; false when its file stays. */
    suspend fun deleteSegmentationModel(): Boolean = DeleteSegmentationModelResult(this)()

    /** Deletes the downloaded inpainting model; false when its file stays. */
    suspend fun deleteInpaintingModel(): Boolean = DeleteInpaintingModelResult(this)()

    /** What the AI tool [toolId] needs, its model looked for on disk now; null for an unknown tool. */
    fun aiToolRequirement(toolId: String): AiToolRequirements.ToolRequirement? = AiToolRequirements.requirementFor(
        toolId,
        when (toolId) {
            "auto_captions" -> aiFeatures.whisperEngine.run { refreshModelState(); modelState == WhisperModelState.READY }
            "background_removal" -> aiFeatures.segmentationEngine.run { refreshModelState(); isModelReady }
            "object_removal" -> inpaintingEngine.isModelReady
            else -> true
        }
    )

    /**
     * Runs [body] as the AI job of [tool] (its name and progress in the state) unless one runs; a
     * failure shows its message.
     */
    internal fun runTool(tool: String, body: suspend () -> Unit) {
        startAiJob(tool) { job ->
            try {
                body()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.e(TAG, "$tool failed", e)
                showToast(e.message ?: e.toString())
            } finally {
                if (aiJob === job.element) {
                    stateFlow.update { it.copy(ai = it.ai.copy(processingTool = null, progress = 0f)) }
                    aiJob = null
                }
            }
        }
    }

    /** Captions the selected clip's video; a failure shows the engine's message. */
    fun generateAutoCaption() {
        val clip = stateFlow.value.tracks.flatMap { it.clips }.firstOrNull { it.id == stateFlow.value.selectedClipId } ?: return
        runTool(AUTO_CAPTIONS_TOOL) { runAutoCaptions(clip) }
    }

    /**
     * Captions the freshly imported videos of the open draft that wait for it, one source after
     * another, once the cloud credentials are saved (until then the user generates them).
     */
    fun prepareImportedVideos() {
        val pending = captionCutImportPreparationSources(stateFlow.value.tracks)
        if (pending.isEmpty() || DoubaoCredentialStore(viewModel.appContext).read() == null) return
        startAiJob { job -> PrepareImportedVideosTask(pending, this, job).run() }
    }

    fun cancelProcessing() {
        aiJob?.cancel()
    }

    private fun startAiJob(tool: String = AUTO_CAPTIONS_TOOL, body: suspend (Ref.ObjectRef<Job?>) -> Unit) {
        if (aiJob != null) return
        val job = Ref.ObjectRef<Job?>()
        stateFlow.update { it.copy(ai = it.ai.copy(processingTool = tool, progress = 0f)) }
        job.element = viewModel.viewModelScope.launch(start = CoroutineStart.LAZY) { body(job) }
        aiJob = job.element
        job.element?.start()
    }

    /**
     * Transcribes [clip]'s video with the cloud speech service and puts the captions, with their
     * word timings and the speech markers, on each clip of that video not yet captioned, as one
     * undo step that is saved. A failure is thrown with the engine's message; the draft stays.
     */
    suspend fun runAutoCaptions(clip: Clip) {
        val transcript = speechEngine.transcribe(clip.sourceUri) { progress ->
            stateFlow.update { it.copy(ai = it.ai.copy(progress = progress)) }
        }
        viewModel.edit("Automatic captions") { current ->
            current.copy(tracks = current.tracks.map { track ->
                val captioned = captionCutApplyRecognition(track.clips, clip.sourceUri, transcript.captions)
                track.copy(clips = captioned.mapIndexed { index, result ->
                    transcript.markers?.takeIf { result !== track.clips[index] }?.let { result.copy(speechMarkers = it) } ?: result
                })
            }).withAiUsage(text(R.string.ai_usage_captions), AiUsageLedger.Severity.DISCLOSURE_RECOMMENDED, text(R.string.ai_usage_captions_detail))
        }
    }

    private companion object {
        const val TAG = "AiToolsDelegate"
        const val AUTO_CAPTIONS_TOOL = "captions"
    }
}
