/*
 * Drives the drafts home screen of a Robolectric-run MainActivity at one fixed screen size. Each
 * test seeds drafts through the activity's project DAO and autosave store, waits for the compose
 * UI to show the expected text, and then checks screen layout, navigation, or what storage holds
 * afterwards. The tests cover list order and the duration label, importing a video into a new
 * draft, and deleting a draft forever.
 */
package com.zalsavan.editor.ui.projects

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.answerPicker
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.db.ProjectMediaAssetEntity
import com.zalsavan.editor.engine.managedMediaDir
import com.zalsavan.editor.project
import com.zalsavan.editor.testVideo
import com.zalsavan.editor.waitForEditor
import com.zalsavan.editor.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DraftsHomeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so each use reads the DAO from whichever activity the rule is currently
     * running.
     */
    private val dao get() = compose.activity.projectDao
    /**
     * Each use builds a new ProjectAutoSave over the application context, so every save or load
     * goes straight to storage.
     */
    private val autoSave get() = ProjectAutoSave(compose.activity.applicationContext)

    @Test
    fun liveDraftsShowNewestFirstWithTheirDuration() = runBlocking<Unit> {
        // Only this draft has a duration: 125_400 ms is 125 s, or 2 minutes 5 seconds, which the
        // check at the end of the test expects as "2:05".
        dao.insertProject(project("a", "Older talk", updatedAt = 1, durationMs = 125_400))
        dao.insertProject(project("b", "Newer talk", updatedAt = 2))
        // This row has the highest updatedAt, but setting deletedAtEpochMs puts it in the trash,
        // so it must stay off the live list.
        dao.insertProject(project("c", "Trashed talk", updatedAt = 3).copy(deletedAtEpochMs = 4))
        compose.waitForText("Older talk")
        val newer = compose.onNodeWithText("Newer talk").fetchSemanticsNode().positionInRoot
        val older = compose.onNodeWithText("Older talk").fetchSemanticsNode().positionInRoot
        // The newer draft (updatedAt 2) must sit on the same row as the older one and to its left.
        assertTrue(newer.y == older.y && newer.x < older.x)
        compose.onNodeWithText("Trashed talk").assertDoesNotExist()
        compose.onNodeWithText("2:05").assertExists()
    }

    @Test
    fun importedVideoBecomesAnAutosavedProjectThatOpens() = runBlocking<Unit> {
        compose.onNodeWithText("Import video").performClick()
        // The test video is handed to the system picker that the click opened, and the editor then
        // has to appear.
        compose.activity.answerPicker(testVideo)
        compose.waitForEditor()
        val project = dao.getAllProjectsSnapshot().single()
        assertEquals(testVideo.nameWithoutExtension, project.name)
        // The stored duration must be within 100 ms of 3 s.
        assertEquals(3_000.0, project.durationMs.toDouble(), 100.0)
        val clip = autoSave.load(project.id)!!.tracks.single().clips.single()
        // The clip must point at a copy in the managed media directory rather than the picked
        // file, and that copy must have the same byte length.
        assertEquals(managedMediaDir(compose.activity), File(clip.sourceUri.path!!).parentFile)
        assertEquals(testVideo.length(), File(clip.sourceUri.path!!).length())
        // Pressing back from the editor must return to the list, which shows the new draft under
        // the video's file name.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForText(project.name)
    }

    @Test
    fun deletingADraftForeverRemovesItsRowAssetsAndAutosave() = runBlocking<Unit> {
        dao.saveProjectWithMediaAssets(project("p", "Talk"), listOf(ProjectMediaAssetEntity("p", "a", "{}", 0)))
        assertTrue(autoSave.save(AutoSaveState("p")))
        compose.waitForText("Talk")
        // The delete button's test tag ends in the draft id "p".
        compose.onNodeWithTag("captioncut_draft_delete_p").performClick()
        compose.onNodeWithTag("captioncut_confirm_draft_delete").performClick()
        // The empty-state text appears once the only draft is gone; the checks below confirm its
        // row, asset rows and autosave are all removed.
        compose.waitForText("No drafts yet")
        assertNull(dao.getProject("p"))
        assertTrue(dao.getProjectMediaAssetEntities("p").isEmpty())
        assertNull(autoSave.load("p"))
    }
}
