package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.PendingEditorOpen
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.autoSaveFileStem
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import androidx.activity.compose.setContent
import java.io.File
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptionCutEditorTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val autoSave get() = ProjectAutoSave(compose.activity)

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits while the app runs on, as a user does: the compose clock moves the system clock too. */
    private fun waitUntilShown(tag: String, shown: Boolean) = repeat(200) {
        if (compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() == shown) return
        compose.mainClock.advanceTimeBy(50)
        Thread.sleep(10)
    }

    /** Saves the draft "Talk": the 3 s test video with a Traditional and an English caption. */
    private fun saveDraft() = runBlocking {
        val clip = Clip(
            id = "c", sourceUri = Uri.fromFile(video), sourceDurationMs = 3_000, name = "talk",
            captions = listOf(Caption("a", "這是第一句", 0, 1_200), Caption("b", "second line", 1_500, 2_800))
        )
        compose.activity.projectDao.insertProject(
            Project("p", "Talk", AspectRatio.RATIO_9_16, 30, 30, 1, Resolution.FHD_1080, 1L, 1L, 3_000L)
        )
        autoSave.save(AutoSaveState("p", listOf(Track(type = TrackType.VIDEO, clips = listOf(clip)))))
    }

    private fun openDraft() {
        saveDraft()
        waitFor("Talk")
        compose.onNodeWithText("Talk").performClick()
        waitFor("second line")
    }

    @Test
    fun draftOpensWithItsCaptionsInSimplifiedChineseThenPlaysAndSeeks() {
        openDraft()
        waitFor("这是第一句")
        compose.onNodeWithText("0:00 / 0:03").assertExists()
        compose.onNodeWithTag("captioncut_preview").performClick()
        // While playing the play sign goes and the transport hides itself after a second.
        waitUntilShown("captioncut_compact_transport", shown = false)
        compose.onNodeWithContentDescription("Play").assertDoesNotExist()
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithContentDescription("Play").assertExists()
        compose.onNodeWithText("0:00 / 0:03").assertDoesNotExist()
        compose.onNodeWithTag("captioncut_progress_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        compose.onNodeWithText("0:01 / 0:03").assertExists()
    }

    @Test
    fun anEditIsUndoneAndRedoneAndLeavingSavesItAndReturnsHome() {
        openDraft()
        compose.onNodeWithTag("captioncut_open_text_c:b").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("second take")
        compose.onNodeWithText("Save").performClick()
        waitFor("second take")
        compose.onNodeWithContentDescription("Undo").performClick()
        waitFor("second line")
        compose.onNodeWithContentDescription("Redo").performClick()
        waitFor("second take")
        compose.activity.onBackPressedDispatcher.onBackPressed()
        waitFor("Talk")
        compose.waitUntil(5_000) {
            runBlocking { autoSave.load("p") }!!.tracks.single().clips.single().captions.map { it.text } ==
                listOf("这是第一句", "second take")
        }
    }

    @Test
    fun aMissingOrUnreadableDraftShowsThatItCannotBeOpened() {
        compose.activity.pendingEditorOpen = PendingEditorOpen("gone", expectRecovery = false)
        waitFor("This draft could not be opened.")
        compose.activity.onBackPressedDispatcher.onBackPressed()
        saveDraft()
        File(compose.activity.filesDir, "autosave/${autoSaveFileStem("p")}.json").writeText("{\"tracks\": [")
        waitFor("Talk")
        compose.onNodeWithText("Talk").performClick()
        waitFor("This draft could not be opened.")
        assertTrue(compose.onAllNodesWithTag("captioncut_preview").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun leavingIsRefusedWhileTheEditorIsBusy() {
        val viewModel = ViewModelProvider(compose.activity)[EditorViewModel::class.java]
        var left = false
        compose.activity.setContent { CaptionCutEditorScreen(onBack = { left = true }, viewModel = viewModel) }
        viewModel._state.update { it.copy(aiProcessingTool = "captions") }
        compose.waitForIdle()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithContentDescription("Back").performClick()
        assertFalse(left)
        viewModel._state.update { it.copy(aiProcessingTool = null) }
        compose.waitForIdle()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(left)
    }

    private companion object {
        /** A small real MP4 (3 s of colour bars and a tone), made with Debian's ffmpeg. */
        val video: File by lazy {
            File.createTempFile("talk", ".mp4").also { out ->
                val ffmpeg = ProcessBuilder(
                    "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=180x320:rate=15",
                    "-f", "lavfi", "-i", "sine=frequency=440", "-t", "3", "-c:v", "mpeg4", "-c:a", "aac", out.path
                ).inheritIO().start()
                check(ffmpeg.waitFor() == 0) { "ffmpeg could not make the test video" }
                out.deleteOnExit()
            }
        }
    }
}
