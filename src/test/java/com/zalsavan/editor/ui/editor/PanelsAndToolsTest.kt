/*
 * Drives the editor's panel toggles, video scopes, AI usage ledger, voice-over recording, frame
 * capture and panel rendering on a view model opened from a one-clip draft. Many callbacks are
 * private classes, built reflectively by wrapper from the view model and called as functions. The
 * tests then read panel visibility and other fields from the view model's state. Native graphics
 * mode lets Compose screens render to real bitmaps, which capture writes under target/panels. The
 * microphone source that the voice-over test installs on ShadowAudioRecord is cleared after every
 * test.
 */
package com.zalsavan.editor.ui.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.engine.AiUsageLedger
import com.zalsavan.editor.engine.TtsEngine
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.testVideo
import com.zalsavan.editor.ui.theme.ClearCutTheme
import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord

/**
 * The editor's panels and tools (job E3) through the wrapper classes their missing hosts create,
 * on the view model that the app's Hilt factory builds, on the draft "Clip": the 3 s test video.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PanelsAndToolsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * One 3 s clip "c" on track "v", saved under draft id "clip".
     */
    private fun open(): EditorViewModel {
        val clip = Clip(id = "c", sourceUri = Uri.fromFile(testVideo), sourceDurationMs = 3_000)
        saveDraft(compose.activity, "clip", "Clip", listOf(Track(id = "v", type = TrackType.VIDEO, clips = listOf(clip))))
        return compose.activity.openEditor("clip")
    }

    /** A wrapper class that a missing host creates (some are private to their file). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> wrapper(name: String, vararg args: Any): T =
        Class.forName("com.zalsavan.editor.ui.editor.$name").declaredConstructors.single().apply { isAccessible = true }.newInstance(*args) as T

    private fun EditorViewModel.isOpen(panel: PanelId) = state.value.panels.isOpen(panel)

    @After
    fun clearMicrophone() = ShadowAudioRecord.clearSource()

    @Test
    fun panelsShowAndHideScopesSwitchAndTheAiLedgerClears() {
        val viewModel = open()
        // Each show wrapper opens its own panel. The class name is the assertion message, so a
        // failure names the wrapper.
        mapOf(
            "ShowCommandPaletteAction" to PanelId.COMMAND_PALETTE, "ShowMediaManagerAction" to PanelId.MEDIA_MANAGER,
            "ShowScratchpadAction" to PanelId.SCRATCHPAD, "ShowV369FeaturesAction" to PanelId.V369_FEATURES,
            "EditorPrimaryPanelHostShowVoiceoverPanel" to PanelId.VOICEOVER
        ).forEach { (name, panel) -> wrapper<() -> Unit>(name, viewModel)(); assertTrue(name, viewModel.isOpen(panel)) }
        // These panels are opened directly so the hide wrappers below have something to close.
        viewModel.setPanel(PanelId.AUDIO, true)
        viewModel.setPanel(PanelId.TUTORIAL, true)
        viewModel.setPanel(PanelId.CLOUD_BACKUP, true)
        viewModel.setPanel(PanelId.PROJECT_INSPECTOR, true)
        mapOf(
            "EditorPrimaryPanelHostHideVoiceoverPanel" to PanelId.VOICEOVER, "EditorPrimaryPanelHostHideAudioPanel" to PanelId.AUDIO,
            "EditorOverlayHostHideTutorial" to PanelId.TUTORIAL, "HideCloudBackupCallback" to PanelId.CLOUD_BACKUP,
            "HideProjectInspectorCallback" to PanelId.PROJECT_INSPECTOR
        ).forEach { (name, panel) -> wrapper<() -> Unit>(name, viewModel)(); assertFalse(name, viewModel.isOpen(panel)) }
        // The scratchpad stays open, so each hide closes only its own panel.
        assertTrue(viewModel.isOpen(PanelId.SCRATCHPAD))

        // Scopes: the toggle shows and hides them, the type cycles through every scope and outlives a toggle.
        val toggle = wrapper<() -> Unit>("EditorOverlayHostToggleScopes", viewModel)
        val setType = wrapper<(ScopeType) -> Unit>("EditorOverlayHostSetScopeType", viewModel)
        toggle()
        assertTrue(viewModel.isOpen(PanelId.SCOPES))
        ScopeType.entries.forEach { type ->
            setType(ScopeType.entries[(type.ordinal + 1) % ScopeType.entries.size])
            assertEquals(ScopeType.entries[(type.ordinal + 1) % ScopeType.entries.size], viewModel.state.value.scopeType)
        }
        // The type chosen before hiding is still selected after the scopes are shown again.
        setType(ScopeType.VECTORSCOPE)
        toggle()
        assertFalse(viewModel.isOpen(PanelId.SCOPES))
        toggle()
        assertEquals(ScopeType.VECTORSCOPE, viewModel.state.value.scopeType)

        // A ledger chip is written straight into the state so that the clear wrapper has one to
        // remove.
        viewModel._state.value = viewModel.state.value.withAiUsage("Noise reduction", AiUsageLedger.Severity.INTERNAL_ONLY, "filtered")
        wrapper<() -> Unit>("ClearAiUsageLedgerRef", viewModel)()
        assertTrue(viewModel.state.value.aiUsageLedger.chips.isEmpty())
    }

    @Test
    fun aVoiceOverLandsAsAClipOnAnAudioTrackAndAStopWithNothingRecordingDoesNothing() {
        // The device's microphone, stood in for: a 440 Hz tone delivered at the pace it is recorded.
        var sample = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Sleeps as long as the buffer lasts at 44.1 kHz mono 16-bit: 4,410 bytes are
                // 2,205 samples, which is 50 ms.
                Thread.sleep(sizeInBytes / 2 * 1_000L / 44_100)
                for (i in 0 until sizeInBytes / 2) {
                    // Each sample has amplitude 8,000 and is stored little-endian, low byte first.
                    val value = (sin(2 * PI * 440 * sample++ / 44_100) * 8_000).toInt()
                    audioData[offsetInBytes + 2 * i] = value.toByte()
                    audioData[offsetInBytes + 2 * i + 1] = (value shr 8).toByte()
                }
                return sizeInBytes
            }
        })
        val viewModel = open()
        val stop = wrapper<() -> Unit>("EditorPrimaryPanelHostStopVoiceover", viewModel)
        // Stopping before any recording adds no track and no undo step.
        stop()
        assertEquals(1, viewModel.state.value.tracks.size)
        assertTrue(viewModel.state.value.undoStack.isEmpty())

        viewModel.seekTo(1_000)
        viewModel.startVoiceover()
        // The start time is taken from the playhead.
        assertEquals(1_000L, viewModel.state.value.voiceoverStartMs)
        Thread.sleep(700)
        stop()
        assertNull(viewModel.state.value.voiceoverStartMs)
        val clip = viewModel.state.value.tracks.single { it.type == TrackType.AUDIO }.clips.single()
        assertEquals(1_000L, clip.timelineStartMs)
        // Recording lasts about 700 ms. The range leaves room for thread timing.
        assertTrue("${clip.durationMs} ms", clip.durationMs in 400L..1_200L)
        val wav = File(clip.sourceUri.path!!)
        // A WAV file is a 44-byte header plus 88.2 bytes a millisecond (44,100 samples × 2 bytes).
        // So 700 ms would be 61,784 bytes. The tolerance is one millisecond of audio.
        assertEquals(44 + clip.sourceDurationMs * 44_100 * 2 / 1_000.0, wav.length().toDouble(), 2 * 44.1)
        assertEquals("Record voice-over", viewModel.state.value.undoStack.last().description)

        val before = viewModel.state.value
        // A second stop after the recording has ended leaves tracks and undo history as they were.
        stop()
        assertEquals(before.tracks, viewModel.state.value.tracks)
        assertEquals(before.undoStack, viewModel.state.value.undoStack)
    }

    @Test
    fun aCapturedFrameIsAnImageOfThePreviewsSize() {
        val viewModel = open()
        val capture = wrapper<() -> Unit>("CaptureFrameRef", viewModel)
        val folder = File(compose.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CaptionCut")
        // At 3 s, the end of the 3 s clip, no frame is saved: a toast says so, and the folder
        // stays empty or absent.
        viewModel.seekTo(3_000)
        capture()
        assertEquals("No frame could be saved at the playhead.", viewModel.state.value.toastMessage)
        assertTrue(folder.listFiles().isNullOrEmpty())

        viewModel.seekTo(1_500)
        capture()
        awaitMain { viewModel.state.value.toastMessage?.startsWith("Frame saved") == true }
        val frame = BitmapFactory.decodeFile(folder.listFiles()!!.single().path)
        // The saved frame matches the clip's 180×320 size.
        assertEquals(180 to 320, frame.width to frame.height)
    }

    /** Composes [panel] in the app's theme and checks that [texts] show. */
    private fun show(vararg texts: String, panel: @Composable () -> Unit) {
        compose.activity.setContent { ClearCutTheme { panel() } }
        // onFirst is used because a text may appear in more than one node.
        texts.forEach { compose.onAllNodesWithText(it).onFirst().assertExists() }
    }

    /** Writes the screen to target/panels/[name].png. */
    private fun capture(name: String) {
        val image = compose.onRoot().captureToImage().asAndroidBitmap()
        // The path is relative to the working directory. PNG ignores the quality value.
        File("target/panels").apply { mkdirs() }.resolve("$name.png").outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun thePanelsRenderWithTheirTexts() {
        var closed = false
        show("Text to speech", "Ready", "Script", "Voice direction", TtsEngine.VoiceStyle.NARRATOR.displayName) {
            TtsPanel(isAvailable = true, isSynthesizing = false, onSynthesize = { _, _ -> }, onPreview = { _, _ -> }, onStopPreview = {}, onClose = {})
        }
        capture("tts")
        // Scrolls to the panel's last button so the second capture shows its lower part.
        compose.onNodeWithText("Generate").performScrollTo()
        capture("tts-end")
        val notes = mutableListOf<String>()
        show("Scratchpad", "Talk", "Saved · 11 characters", "Shot list 1") {
            ScratchpadSheet(initialNotes = "Shot list 1", projectName = "Talk", onNotesChanged = { notes += it }, onClose = { closed = true })
        }
        capture("scratchpad")
        // The clock is paused around the edit and the close. The single entry checked later shows
        // the edit reaches onNotesChanged once, with the final text.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Shot list 1").performTextReplacement("Shot list 2")
        compose.onNodeWithContentDescription("Close the scratchpad").performClick()
        assertTrue(closed)
        compose.mainClock.autoAdvance = true
        show("Add your media", "Step 1 of 4", "Skip", "Next") { FirstRunTutorial(onComplete = {}) }
        assertEquals(listOf("Shot list 2"), notes)
        capture("tutorial")
        compose.onNodeWithText("Next").performClick()
        // Next moves the tutorial from its first step to the next one.
        compose.onNodeWithText("Arrange the timeline").assertExists()
    }
}
