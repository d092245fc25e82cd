package com.zalsavan.editor.ui.editor

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.engine.DoubaoCredentialStore
import com.zalsavan.editor.engine.DoubaoCredentials
import com.zalsavan.editor.engine.DoubaoSpeechProtocol
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.ffmpegVideo
import com.zalsavan.editor.launchMain
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.saveDraft
import java.io.File
import java.nio.file.Files
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Automatic captions (job D3) on the editor's view model as the app builds it, against the local speech stand-in. */
@RunWith(RobolectricTestRunner::class)
class AutoCaptionsTest {
    private val activity = launchMain(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
    private val server = LocalServer(Files.createTempDirectory("speech").toFile().also {
        File(it, "speech.txt").writeText("大家好\n今天讲剪辑\n")
    }).also { System.setProperty(DoubaoSpeechProtocol.ENDPOINT_PROPERTY, it.recognizeUrl()) }

    @After
    fun stop() {
        server.close()
        System.clearProperty(DoubaoSpeechProtocol.ENDPOINT_PROPERTY)
    }

    /** Opens the draft of one freshly imported, uncaptioned clip "c" on [bursts], as the editor route does. */
    private fun open(): EditorViewModel {
        val clip = Clip(id = "c", sourceUri = Uri.fromFile(bursts), sourceDurationMs = 4_000, captionCutAutoPreparePending = true)
        saveDraft(activity, "p", "Talk", listOf(Track(type = TrackType.VIDEO, clips = listOf(clip))))
        return activity.openEditor("p")
    }

    /** Generates the captions of the clip, as the generate button does, and waits for the job's end. */
    private fun EditorViewModel.generate() {
        selectClip("c")
        generateAutoCaption()
        awaitMain { state.value.aiProcessingTool == null }
    }

    private val EditorViewModel.clip get() = state.value.tracks.single().clips.single()

    /** The draft is as it was: no captions, no undo step. */
    private fun EditorViewModel.assertUnchanged() {
        assertTrue(clip.captions.isEmpty() && !clip.captionGenerationCompleted)
        assertTrue(state.value.undoStack.isEmpty())
    }

    @Test
    fun anImportedVideoIsCaptionedByItsSpeechAsOneSavedUndoStepAndCancelStopsIt() {
        DoubaoCredentialStore(activity).save(DoubaoCredentials("key", "", ""))
        val viewModel = open()
        // Opening started the recognition of the freshly imported video; cancel stops it.
        assertEquals("captions", viewModel.state.value.aiProcessingTool)
        viewModel.cancelProcessing()
        awaitMain { viewModel.state.value.aiProcessingTool == null }
        viewModel.assertUnchanged()
        viewModel.generate()
        val clip = viewModel.clip
        assertEquals(listOf("大家好", "今天讲剪辑"), clip.captions.map { it.text })
        val times = clip.captions.flatMap { listOf(it.startTimeMs, it.endTimeMs) }
        listOf(500L, 1_500L, 2_300L, 3_000L).zip(times).forEach { (expected, actual) -> assertTrue("$times", abs(expected - actual) <= 60) }
        assertEquals(listOf("今", "天", "讲", "剪", "辑"), clip.captions[1].words.map { it.text })
        assertEquals(clip.captions[1].endTimeMs, clip.captions[1].words.last().endTimeMs)
        assertTrue(clip.captionGenerationCompleted)
        assertEquals(1, viewModel.state.value.undoStack.size)
        awaitMain { runBlocking { ProjectAutoSave(activity).load("p") }?.tracks == viewModel.state.value.tracks }
        viewModel.undo()
        viewModel.assertUnchanged()
    }

    @Test
    fun withoutCredentialsNothingStartsAndGenerateIsRefused() {
        val viewModel = open()
        assertNull(viewModel.state.value.aiProcessingTool)
        viewModel.generate()
        assertEquals("请先配置豆包语音识别凭证", viewModel.state.value.toastMessage)
        viewModel.assertUnchanged()
    }

    @Test
    fun aRefusalFromTheServiceShowsItsMessageAndLeavesTheDraft() {
        // Saved credentials with no key: the stand-in gets no key headers and answers 401.
        DoubaoCredentialStore(activity).save(DoubaoCredentials("", "", ""))
        val viewModel = open()
        awaitMain { viewModel.state.value.aiProcessingTool == null }
        assertEquals("自动处理未完成，原视频保留；可手动生成字幕后继续", viewModel.state.value.toastMessage)
        viewModel.generate()
        assertEquals(DoubaoSpeechProtocol.error(401, null), viewModel.state.value.toastMessage)
        viewModel.assertUnchanged()
    }

    private companion object {
        /** 4 s of colour bars and two tone bursts, 0.5-1.5 s and 2.3-3.0 s, with silence around. */
        val bursts: File by lazy { ffmpegVideo("sine=frequency=300,volume=enable='not(between(t,0.5,1.5)+between(t,2.3,3.0))':volume=0", 4) }
    }
}
