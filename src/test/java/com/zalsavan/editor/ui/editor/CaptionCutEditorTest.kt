/*
 * Drives the CaptionCut editor screen inside the running MainActivity through the Compose test
 * rule, as a user would: opening a draft from the home list, playing and seeking, undoing and
 * redoing a text edit, saving on leaving, failing to open a missing or broken draft, and refusing
 * to leave while busy. Drafts are written straight into the project table and the autosave file,
 * then opened by clicking their title, so the home list and the editor read them back the way they
 * read saved work. Results are checked on screen and by loading the autosave again.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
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
import com.zalsavan.editor.engine.ExportService
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.autoSaveFileStem
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.project
import com.zalsavan.editor.testVideo
import com.zalsavan.editor.waitForText
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptionCutEditorTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use builds a ProjectAutoSave on the activity the rule launched.
     */
    private val autoSave get() = ProjectAutoSave(compose.activity)

    /** Waits while the app runs on, as a user does: the compose clock moves the system clock too. */
    private fun waitUntilShown(tag: String, shown: Boolean) = repeat(200) {
        // return leaves waitUntilShown as soon as the tag's presence matches; after 200 rounds of
        // 50 ms it just ends, and the next assertion fails instead.
        if (compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() == shown) return
        // Moving the compose clock is what lets the transport's hide timer run; the short sleep
        // lets other threads progress.
        compose.mainClock.advanceTimeBy(50)
        Thread.sleep(10)
    }

    /** Saves the draft "Talk": the 3 s test video with a Traditional and an English caption. */
    private fun saveDraft() = runBlocking {
        val clip = Clip(
            id = "c", sourceUri = Uri.fromFile(testVideo), sourceDurationMs = 3_000, name = "talk",
            captions = listOf(Caption("a", "這是第一句", 0, 1_200), Caption("b", "second line", 1_500, 2_800))
        )
        // The project row is inserted so the home list shows "Talk"; the autosave holds its
        // timeline.
        compose.activity.projectDao.insertProject(project("p", "Talk", durationMs = 3_000L))
        autoSave.save(AutoSaveState("p", listOf(Track(type = TrackType.VIDEO, clips = listOf(clip)))))
    }

    private fun openDraft() {
        saveDraft()
        // Waits for the home list before clicking the draft's title.
        compose.waitForText("Talk")
        compose.onNodeWithText("Talk").performClick()
        // The English caption appears once the editor has loaded the timeline.
        compose.waitForText("second line")
    }

    @Test
    fun draftOpensWithItsCaptionsInSimplifiedChineseThenPlaysAndSeeks() {
        openDraft()
        // The Traditional caption is shown converted to Simplified script.
        compose.waitForText("这是第一句")
        // The converted text is saved with the draft, with no edit after it.
        compose.waitUntil(5_000) { runBlocking { autoSave.load("p") }!!.tracks.single().clips.single().captions.first().text == "这是第一句" }
        compose.onNodeWithText("0:00 / 0:03").assertExists()
        // Tapping the preview starts playback.
        compose.onNodeWithTag("captioncut_preview").performClick()
        // While playing the play sign goes and the transport hides itself after a second.
        waitUntilShown("captioncut_compact_transport", shown = false)
        compose.onNodeWithContentDescription("Play").assertDoesNotExist()
        // The player runs on its own thread by the system clock: move that clock on until the
        // player is past the first second (slowly on a busy machine, so for up to 30 s).
        val player = Robolectric.buildService(ExportService::class.java).create().get().videoEngine.player
        // A wall-clock deadline of 30 s bounds the loop below.
        val end = System.currentTimeMillis() + 30_000
        while (player.currentPosition < 1_000 && System.currentTimeMillis() < end) {
            // Idling the main looper in 50 ms slices lets the player's position move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // Taking the activity down to CREATED and back to RESUMED stops playback, so the play sign
        // shows again.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithContentDescription("Play").assertExists()
        // The time label has moved past 0:00 since the player got beyond the first second.
        compose.onNodeWithText("0:00 / 0:03").assertDoesNotExist()
        // Setting the slider to 0.5 seeks to 1.5 s of 3 s, shown rounded down as 0:01.
        compose.onNodeWithTag("captioncut_progress_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        compose.onNodeWithText("0:01 / 0:03").assertExists()
    }

    @Test
    fun anEditIsUndoneAndRedoneAndLeavingSavesItAndReturnsHome() {
        openDraft()
        // The tag names the clip and the caption, here caption "b" of clip "c".
        compose.onNodeWithTag("captioncut_open_text_c:b").performClick()
        // Replaces the text in the only editable field, the open caption.
        compose.onNode(hasSetTextAction()).performTextReplacement("second take")
        compose.onNodeWithText("Save").performClick()
        compose.waitForText("second take")
        compose.onNodeWithContentDescription("Undo").performClick()
        compose.waitForText("second line")
        compose.onNodeWithContentDescription("Redo").performClick()
        compose.waitForText("second take")
        // System back leaves the editor and returns to the home list.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForText("Talk")
        compose.waitUntil(5_000) {
            // The saved draft holds the redone edit and the converted first caption.
            runBlocking { autoSave.load("p") }!!.tracks.single().clips.single().captions.map { it.text } ==
                listOf("这是第一句", "second take")
        }
    }

    @Test
    fun aMissingOrUnreadableDraftShowsThatItCannotBeOpened() {
        // Asks to open a draft id that has no saved draft.
        compose.activity.pendingEditorOpen = PendingEditorOpen("gone", expectRecovery = false)
        compose.waitForText("This draft could not be opened.")
        compose.activity.onBackPressedDispatcher.onBackPressed()
        saveDraft()
        // Truncated JSON overwrites the autosave of "p", so the project row exists but its
        // timeline cannot be parsed.
        File(compose.activity.filesDir, "autosave/${autoSaveFileStem("p")}.json").writeText("{\"tracks\": [")
        compose.waitForText("Talk")
        compose.onNodeWithText("Talk").performClick()
        compose.waitForText("This draft could not be opened.")
        // No preview is shown for a draft that failed to open.
        assertTrue(compose.onAllNodesWithTag("captioncut_preview").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun leavingIsRefusedWhileTheEditorIsBusy() {
        // The view model is taken from the activity's own provider, as the screen would get it.
        val viewModel = ViewModelProvider(compose.activity)[EditorViewModel::class.java]
        var left = false
        // Shows the screen alone with an onBack that only records the call.
        compose.activity.setContent { CaptionCutEditorScreen(onBack = { left = true }, viewModel = viewModel) }
        // Marks the editor busy by setting a processing tool directly in its state.
        viewModel._state.update { it.copy(ai = it.ai.copy(processingTool = "captions")) }
        compose.waitForIdle()
        // Neither system back nor the Back button leaves while a tool is running.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithContentDescription("Back").performClick()
        assertFalse(left)
        // Clearing the processing tool lets the next back press leave.
        viewModel._state.update { it.copy(ai = it.ai.copy(processingTool = null)) }
        compose.waitForIdle()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(left)
    }
}
