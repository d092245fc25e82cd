/*
 * Runs the editor view model's AI and audio tools on drafts saved into the app and opened as the
 * editor opens them, then checks the resulting clips, durations, captions, undo stack and the
 * Compose views bound to that state. Each test builds its view model with talk() or withSound(),
 * starts one tool, and waits on the main thread with awaitMain until the tool's busy flag or
 * dialog clears before asserting. Audio fixtures come from ffmpeg child processes: sound()
 * synthesizes a WAV from an expression, and levelDb() decodes a time span back to mono 16-bit PCM
 * to measure its RMS level, so the noise tests need an ffmpeg executable on the PATH.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewModelScope
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.ai.AutoEditIntent
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.engine.AiToolRequirements
import com.zalsavan.editor.engine.CaptionTranslationEngine
import com.zalsavan.editor.engine.CutAssistantEngine
import com.zalsavan.editor.engine.NoiseReductionEngine.NoiseReductionMode
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.pauseVideo
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.talkTracks
import java.io.File
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The AI and audio tools (group H) on the editor's view model that the app's Hilt factory builds,
 * on drafts of media made for the test by ffmpeg.
 */
@RunWith(RobolectricTestRunner::class)
class AiAudioToolsTest {
    /**
     * The rule launches MainActivity before each test body runs, so every draft and view model
     * below lives in that activity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter rather than a stored value: the class is built before the rule has launched the
     * activity, so reading it at construction would be too early.
     */
    private val activity get() = compose.activity

    /** The draft "Talk" on [pauseVideo] (5 s, a pause from 1.2 to 2.4 s), as the editor opens it. */
    private fun talk(): EditorViewModel {
        // The draft must be saved under the id "talk" before openEditor loads that id.
        saveDraft(activity, "talk", "Talk", talkTracks(pauseVideo))
        return activity.openEditor("talk")
    }

    /** A draft with the video of [talk] and, on a sound track, the clip "s" of [sound]. */
    private fun withSound(sound: File, seconds: Long): EditorViewModel {
        // The clip length in milliseconds is taken from the same seconds value passed to sound(),
        // e.g. 4 s gives 4_000 ms, so it matches the generated file.
        val soundClip = Clip(id = "s", sourceUri = Uri.fromFile(sound), sourceDurationMs = seconds * 1_000)
        // The audio track is appended after the talk tracks, so the draft holds a video track and
        // one sound track with the single clip that soundUri reads.
        saveDraft(activity, "sound", "Sound", talkTracks(pauseVideo) + Track(type = TrackType.AUDIO, clips = listOf(soundClip)))
        // The sound clip is selected before returning, as the noise tests then start reduceNoise
        // without naming a clip.
        return activity.openEditor("sound").also { it.selectClip("s") }
    }

    /**
     * Throws if the draft has no video track.
     */
    private val EditorViewModel.video get() = state.value.tracks.first { it.type == TrackType.VIDEO }.clips
    /**
     * single() fails if the audio track holds anything but one clip, so it also checks that the
     * processed file replaced the clip rather than adding one.
     */
    private val EditorViewModel.soundUri get() = state.value.tracks.first { it.type == TrackType.AUDIO }.clips.single().sourceUri

    private fun EditorViewModel.autoEdit(targetMs: Long, intent: AutoEditIntent) {
        runAutoEdit(targetMs, intent)
        // Waits on the dialog flag rather than the processing flag; the proposal is read from
        // state once the dialog has closed.
        awaitMain { !state.value.ai.showAutoEditDialog }
    }

    @Test
    fun autoEditKeepsAboutTheTargetDurationInSourceOrderAsOneUndoStep() {
        val viewModel = talk()
        viewModel.autoEdit(3_000, AutoEditIntent.SOURCE_ORDER)
        assertEquals(3_000L, viewModel.state.value.ai.autoEditProposal!!.durationMs)
        // Applying returns true only when the proposal changes the draft.
        assertTrue(viewModel.applyAutoEditProposal())
        // The louder second half (the tone after the pause) is kept whole; the rest of the target comes from the start.
        assertEquals(listOf(0L to 500L, 2_500L to 5_000L), viewModel.video.map { it.trimStartMs to it.trimEndMs })
        // The kept pieces add up to the target: 500 ms from the start plus 2_500 ms from 2_500 to
        // 5_000 gives 3_000 ms.
        assertEquals(3_000L, viewModel.state.value.totalDurationMs)
        // The second kept piece carries only the captions that fall inside it.
        assertEquals(listOf("今天讲剪辑", "先说一下结论", "谢谢大家"), viewModel.video[1].captions.map { it.text })
        // Both cut pieces come from one apply call and make a single undo step.
        assertEquals(1, viewModel.state.value.undoStack.size)
    }

    @Test
    fun aTargetLongerThanTheDraftKeepsItWhole() {
        val viewModel = talk()
        viewModel.autoEdit(60_000, AutoEditIntent.HIGHLIGHT_REEL)
        // The proposal is capped at the draft's own length, 5_000 ms, not the 60_000 ms target.
        assertEquals(5_000L, viewModel.state.value.ai.autoEditProposal!!.durationMs)
        // Nothing would change, so apply returns false, the single clip "c" stays, and no undo
        // step is pushed.
        assertFalse(viewModel.applyAutoEditProposal())
        assertEquals(listOf("c"), viewModel.video.map { it.id })
        assertTrue(viewModel.state.value.undoStack.isEmpty())
    }

    @Test
    fun cutReviewProposesThePauseAndTheFillerAndTheBannerAppliesThem() {
        val viewModel = talk()
        viewModel.proposeCutsForReview()
        // The proposal runs in the background; the processing tool going back to null marks its
        // end.
        awaitMain { viewModel.state.value.ai.processingTool == null }
        val cuts = viewModel.state.value.ai.cutReview
        assertEquals(listOf(CutAssistantEngine.CutReason.FILLER, CutAssistantEngine.CutReason.SILENCE), cuts.map { it.reason })
        assertEquals(0L to 250L, cuts[0].startSourceMs to cuts[0].endSourceMs)
        // The silence cut sits about 100 ms inside each edge of the 1.2 to 2.4 s pause, allowing
        // 50 ms either way; the cut list is the failure message.
        assertTrue("$cuts", abs(cuts[1].startSourceMs - 1_300) <= 50 && abs(cuts[1].endSourceMs - 2_300) <= 50)
        // Renders only the banner, bound to the view model's state, so its text and Apply button
        // can be found alone.
        activity.setContent {
            val state by viewModel.state.collectAsState()
            AiSuggestionBanner(state.ai.suggestion, viewModel::applyAiSuggestion, viewModel::dismissAiSuggestion)
        }
        // The banner's count, 2, matches the two proposed cuts.
        compose.onNodeWithText("2 pauses and fillers", substring = true).assertExists()
        compose.onNodeWithText("Apply").performClick()
        // Applying removes both cuts from the timeline, e.g. 5_000 - 250 - about 1_000 leaves
        // about 3_750 ms.
        assertEquals(5_000L - 250 - (cuts[1].endSourceMs - cuts[1].startSourceMs), viewModel.state.value.totalDurationMs)
        // Applying clears the suggestion so the banner has nothing left to show.
        assertNull(viewModel.state.value.ai.suggestion)
        assertEquals(1, viewModel.state.value.undoStack.size)
    }

    @Test
    fun aDeletedModelIsNamedInTheRequirementSheet() {
        // The model file is put in place before the editor opens; only its path matters, not its
        // content.
        val model = File(activity.filesDir, "models/whisper-base.onnx").apply { parentFile!!.mkdirs(); writeText("model") }
        val viewModel = talk()
        // With the file present the tool is allowed and true is returned.
        assertTrue(viewModel.requestAiTool("auto_captions"))
        // Deleting runs as a suspend call, so runBlocking waits for it; it returns true and the
        // file is gone.
        assertTrue(runBlocking { viewModel.aiToolsDelegate.deleteWhisperModel() })
        assertFalse(model.exists())
        // Asking again is refused and leaves a requirement prompt in state for the sheet.
        assertFalse(viewModel.requestAiTool("auto_captions"))
        val prompt = viewModel.state.value.ai.requirementPrompt!!
        assertEquals(AiToolRequirements.Availability.MODEL_DOWNLOAD_REQUIRED, prompt.availability)
        // Renders the sheet alone with the dismiss callback bound to the view model, so "Not now"
        // clears the prompt.
        activity.setContent { AiModelRequirementSheet(prompt, DismissAiRequirementPromptCallback(viewModel), {}, {}) }
        compose.onNodeWithText("This tool needs Whisper base (ONNX) (about 148 MB)", substring = true).assertExists()
        compose.onNodeWithText("Not now").performClick()
        assertNull(viewModel.state.value.ai.requirementPrompt)
    }

    @Test
    fun noiseReductionLowersTheNoiseFloorThroughTheSpectralGateAsOneUndoStep() {
        // Uniform noise of amplitude 0.02 runs the whole 4 s (RMS about 0.0115, near -39 dBFS),
        // with a 300 Hz tone of amplitude 0.5 (RMS about 0.354, near -9 dBFS) only from 0.5 to 1.5
        // s.
        val sound = sound(4, "0.02*(2*random(0)-1)+0.5*sin(2*PI*300*t)*between(t,0.5,1.5)")
        val viewModel = withSound(sound, 4)
        viewModel.reduceNoise(NoiseReductionMode.SPECTRAL_GATE)
        awaitMain { viewModel.state.value.ai.processingTool == null }
        // The clip's source now points at the filtered file.
        val output = File(viewModel.soundUri.path!!)
        assertEquals(File(activity.filesDir, "noise_reduced"), output.parentFile)
        // The noise alone (2-3.5 s) drops by far more than 20 dB; the tone (0.7-1.3 s) keeps its level.
        assertTrue(levelDb(output, 2.0, 3.5) < levelDb(sound, 2.0, 3.5) - 20)
        assertTrue(abs(levelDb(output, 0.7, 1.3) - levelDb(sound, 0.7, 1.3)) < 1.5)
        // The success toast is checked by its opening words only.
        assertTrue(viewModel.state.value.toastMessage!!.startsWith("Noise reduced"))
        // One undo puts back the original file's URI, showing the filter was a single undo step.
        viewModel.undo()
        assertEquals(Uri.fromFile(sound), viewModel.soundUri)
    }

    @Test
    fun cancelMidFilterRemovesThePartialFilesAndLeavesTheClip() {
        // Twenty seconds of noise alone, long enough that progress is seen strictly between 0 and
        // 1 before the filter finishes.
        val sound = sound(20, "0.02*(2*random(0)-1)")
        val viewModel = withSound(sound, 20)
        val dir = File(activity.filesDir, "noise_reduced")
        var filesMidFilter = emptyList<String>()
        // An unconfined launch starts collecting on this thread at once, so the watcher is in
        // place before reduceNoise runs; first suspends until progress is strictly between 0 and
        // 1.
        viewModel.viewModelScope.launch(Dispatchers.Unconfined) {
            viewModel.state.first { it.ai.progress > 0f && it.ai.progress < 1f }
            // Snapshots the output folder while the filter runs, before cancelling it.
            filesMidFilter = dir.list()!!.toList()
            viewModel.cancelProcessing()
        }
        // MODERATE takes DeepFilterNet's path (its stand-in here).
        viewModel.reduceNoise(NoiseReductionMode.MODERATE)
        awaitMain { viewModel.state.value.ai.processingTool == null }
        // Partial output files existed mid-filter, so the empty folder afterwards shows that
        // cancel deleted them.
        assertNotEquals(emptyList<String>(), filesMidFilter)
        assertEquals(emptyList<String>(), dir.list()!!.toList())
        // The clip keeps its source and no undo step is pushed after a cancel.
        assertEquals(Uri.fromFile(sound), viewModel.soundUri)
        assertTrue(viewModel.state.value.undoStack.isEmpty())
    }

    @Test
    fun theTranslationBridgeTakesTheTranslationAndKeepsTheCaptionsTimesAndWords() {
        val captions = talk().video.single().captions
        // The conversion keeps each caption's text and times and renames the word fields, as the
        // next lines compare.
        val segments = captionsToTranslationSegments(captions)
        assertEquals(captions.map { Triple(it.text, it.startTimeMs, it.endTimeMs) }, segments.map { Triple(it.text, it.startTimeMs, it.endTimeMs) })
        assertEquals(listOf("嗯", "大家", "好"), segments[0].words.map { it.word })
        assertEquals(captions[1].words.map { it.startTimeMs to it.endTimeMs }, segments[1].words.map { it.startMs to it.endMs })
        // Every segment goes through a translation by hand and back; only the text changes, to the
        // translated one, while times and words stay the same.
        segments.forEach { segment ->
            val translated = CaptionTranslationEngine.TranslatedSegment(segment.text, "[en] ${segment.text}", segment.startTimeMs, segment.endTimeMs, segment.words)
            assertEquals(segment.copy(text = "[en] ${segment.text}"), translatedSegmentToTranscriptionSegment(translated))
        }
    }

    private fun sound(seconds: Int, expression: String) = File.createTempFile("sound", ".wav").also { out ->
        val args = listOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "aevalsrc='$expression':s=48000:d=$seconds", out.path)
        // check throws if ffmpeg exits with an error, which inheritIO has already printed to the
        // test output.
        check(ProcessBuilder(args).inheritIO().start().waitFor() == 0)
        // The temp WAV is removed when the JVM exits.
        out.deleteOnExit()
    }

    /** The loudness of [file]'s sound from [from] to [to] seconds, in dBFS. */
    private fun levelDb(file: File, from: Double, to: Double): Double {
        // -ss and -to after the input cut the decoded output, which is mixed to one channel at 48
        // kHz as raw signed 16-bit little-endian samples on stdout.
        val args = listOf("ffmpeg", "-v", "error", "-i", file.path, "-ss", "$from", "-to", "$to", "-ac", "1", "-ar", "48000", "-f", "s16le", "-")
        // Reads the whole stream until ffmpeg closes it.
        val bytes = ProcessBuilder(args).start().inputStream.readBytes()
        val sum = (0 until bytes.size / 2).sumOf { i ->
            val sample = ((bytes[2 * i].toInt() and 0xFF) or (bytes[2 * i + 1].toInt() shl 8)).toShort() / 32768.0
            sample * sample
        }
        // RMS turned to dBFS; the 1e-9 keeps log10 finite on pure silence, flooring the level at
        // -180 dB.
        return 20 * log10(sqrt(sum / (bytes.size / 2)) + 1e-9)
    }
}
