/*
 * Launches MainActivity through ActivityScenario with shortcut actions and share intents, then
 * checks what followed: pickers the shadow activity recorded, the launcher's dynamic shortcuts and
 * the projects in the database. The empty compose rule only drives and queries the UI, because the
 * scenario starts the activity itself.
 */
package com.zalsavan.editor

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.engine.AppModule
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchIntentsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Lazy, so the database is opened only by tests that use it.
     */
    private val dao by lazy { AppModule.provideProjectDao(AppModule.provideDatabase(app)) }

    private fun intent(action: String) = Intent(app, MainActivity::class.java).setAction(action)

    /**
     * Sends one file as a file URI in EXTRA_STREAM, the way a sharing app hands over a single
     * item.
     */
    private fun send(file: File, type: String) = intent(Intent.ACTION_SEND).setType(type)
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))

    @Test
    fun newProjectShortcutOpensThePickerOnlyOnce() {
        val scenario = ActivityScenario.launch<MainActivity>(intent("com.zalsavan.editor.action.NEW_PROJECT"))
        compose.waitForIdle()
        // The fresh launch with the shortcut action must start an activity for a result, the
        // picker.
        scenario.onActivity { assertNotNull(shadowOf(it).nextStartedActivityForResult) }
        scenario.recreate()
        compose.waitForIdle()
        // The recreated activity gets the same intent but must not start a second picker.
        scenario.onActivity { assertNull(shadowOf(it).nextStartedActivityForResult) }
    }

    @Test
    fun openRecentShortcutOpensTheNewestProjectAndTheListRefreshesIt() {
        runBlocking {
            // updatedAt 2 beats 1, so "New talk" is the project the shortcut must open and the
            // shortcut's label must name.
            dao.insertProject(project("old", "Old talk", updatedAt = 1))
            dao.insertProject(project("new", "New talk", updatedAt = 2))
        }
        launchMain(intent("com.zalsavan.editor.action.OPEN_RECENT"))
        compose.waitForEditor()
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(app).single()
        assertEquals("com.zalsavan.editor.action.OPEN_RECENT", shortcut.intent.action)
        assertEquals("Open New talk", shortcut.longLabel)
    }

    @Test
    fun sharedVideoBecomesAProjectThatOpens() {
        launchMain(send(testVideo, "video/mp4"))
        compose.waitForEditor()
        // The shared file's name without its extension becomes the project name.
        assertEquals(testVideo.nameWithoutExtension, runBlocking { dao.getAllProjectsSnapshot() }.single().name)
    }

    /** The message stays up (4 s of the compose clock, which here moves only when told). */
    private fun assertVideoOnlyMessage(shared: File, type: String) {
        // The clock stays put, so the message's timeout cannot pass while the loop below waits for
        // it to appear.
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch<MainActivity>(send(shared, type)).use {
            compose.waitUntil(10_000) {
                compose.mainClock.advanceTimeByFrame()
                compose.onAllNodesWithText("Only videos can be imported.").fetchSemanticsNodes().isNotEmpty()
            }
            // One second after it appears, the message must still be shown.
            compose.mainClock.advanceTimeBy(1_000)
            compose.onNodeWithText("Only videos can be imported.").assertExists()
        }
    }

    @Test
    fun sharedImagesAndDocumentsGetTheVideoOnlyMessage() {
        assertVideoOnlyMessage(File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }, "image/png")
        assertVideoOnlyMessage(File.createTempFile("notes", ".pdf").apply { writeText("%PDF") }, "application/pdf")
        // Neither share may have made a project.
        assertTrue(runBlocking { dao.getAllProjectsSnapshot() }.isEmpty())
    }
}
