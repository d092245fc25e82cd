/*
 * Exercises ProjectListViewModel calls on the view model of a launched MainActivity, against the
 * app's real DAO, autosave files, template storage and shortcut list. Each test calls a view-model
 * method and then polls with await, which runs the main looper's pending work between checks,
 * until storage or one of the view model's state flows shows the result. Operations that run in
 * the background are treated as finished once operationState is back to null and toastMessage
 * holds the expected text. The tests cover duplicating, trash and purge, drafts from blank,
 * built-in and user templates, template sharing, template and document import, renaming, search
 * and filter.
 */
package com.zalsavan.editor.ui.projects

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.engine.*
import com.zalsavan.editor.engine.db.ProjectMediaAssetEntity
import com.zalsavan.editor.launchMain
import com.zalsavan.editor.model.*
import com.zalsavan.editor.project
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The project list's calls, made on the view model that the running app's Hilt component builds. */
@RunWith(RobolectricTestRunner::class)
class ProjectListCallsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own launched activity and
     * the fields below that depend on it.
     */
    private val activity = launchMain(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
    private val dao = activity.projectDao
    private val autoSave = ProjectAutoSave(activity)
    /**
     * One clip shared by the autosaves and the template below; it points at a file URI.
     */
    private val clip = Clip(sourceUri = Uri.parse("file:///media/a.mp4"), sourceDurationMs = 1_000)
    /**
     * Encoded template text with a video track and a text track, both holding the clip, plus one
     * "Hi" overlay. The import test edits this text to make damaged or too-new files.
     */
    private val templateText = encodeTemplateFile(
        UserTemplate("t", "Intro", 5, AspectRatio.RATIO_16_9),
        AutoSaveState("t", listOf(Track(type = TrackType.VIDEO, clips = listOf(clip)), Track(type = TrackType.TEXT, index = 1, clips = listOf(clip))), listOf(TextOverlay(text = "Hi")))
    )

    /**
     * ViewModelProvider keeps one instance per class in the activity's store, so repeated calls
     * return the same view model the activity uses.
     */
    private fun viewModel() = ViewModelProvider(activity)[ProjectListViewModel::class.java]

    /**
     * Polls until value returns non-null, or fails with "timed out" after 10 s. Each pass first
     * idles the main looper so posted work can run, then evaluates the suspend block with
     * runBlocking and sleeps 20 ms before trying again. Callers turn a condition into a value with
     * takeIf, since null means "keep waiting".
     */
    private fun <T : Any> await(value: suspend () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { value() }?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits for the running operation to end with [message]. */
    private fun ProjectListViewModel.awaitToast(message: String) =
        await { toastMessage.value?.takeIf { it == message && operationState.value == null } }

    /**
     * Writes text to a new temp file with the template suffix and returns its file URI.
     */
    private fun file(text: String) = Uri.fromFile(File.createTempFile("tpl", ".clearcut-template").apply { writeText(text) })

    @Test
    fun duplicateCopiesRowAssetsAndAutosaveUnderTheNextFreeCopyName() = runBlocking<Unit> {
        dao.saveProjectWithMediaAssets(project("p", "Talk"), listOf(ProjectMediaAssetEntity("p", "a", "{}", 0)))
        autoSave.save(AutoSaveState("p", listOf(Track(type = TrackType.VIDEO, clips = listOf(clip)))))
        // This draft has no autosave, and duplicating it is expected to fail.
        dao.insertProject(project("bare", "No autosave"))
        val viewModel = viewModel()
        // The operation shows while it runs; on a fast machine it may end before the call returns.
        val shown = mutableListOf<String>()
        // With Dispatchers.Unconfined the collector runs straight away in the caller's thread, so
        // non-null states emitted while duplicateProject runs are recorded.
        val watch = launch(Dispatchers.Unconfined) { viewModel.operationState.collect { state -> state?.let { shown += it.title } } }
        viewModel.duplicateProject(dao.getProject("p")!!)
        watch.cancel()
        assertEquals(listOf("Duplicating draft"), shown)
        // The search waits for the operation to clear as well, so the next duplicate does not
        // overlap it.
        val copy = await { dao.getAllProjectsSnapshot().find { it.name == "Talk (Copy)" && viewModel.operationState.value == null } }
        viewModel.duplicateProject(copy)
        // Duplicating "Talk (Copy)" yields "Talk (Copy 2)" rather than appending another suffix.
        await { dao.getAllProjectsSnapshot().find { it.name == "Talk (Copy 2)" && viewModel.operationState.value == null } }
        // The asset row is copied under the new id, with its other fields unchanged.
        assertEquals(listOf(ProjectMediaAssetEntity(copy.id, "a", "{}", 0)), dao.getProjectMediaAssetEntities(copy.id))
        assertEquals(autoSave.load("p")!!.tracks, autoSave.load(copy.id)!!.tracks)
        // Two PROJECT_CREATED entries, one for each successful duplicate; the rows seeded straight
        // into the DAO are not expected to add any.
        assertEquals(2, ProductHealthLedger(activity).entries().count { it.getString("event") == "PROJECT_CREATED" })
        viewModel.duplicateProject(dao.getProject("bare")!!)
        viewModel.awaitToast("The draft could not be duplicated.")
        // Four rows remain: p, bare and the two copies, so the failed duplicate leaves no row
        // behind.
        assertEquals(4, dao.getAllProjectsSnapshot().size)
    }

    @Test
    fun trashKeepsRecentDraftsRestoresAndEmptiesWithAssetsAndAutosaves() = runBlocking<Unit> {
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        // Trashed 31 days ago, against 29 for "recent"; the view model is expected to purge only
        // this one, along with its asset rows and autosave.
        dao.saveProjectWithMediaAssets(project("old", "Old").copy(deletedAtEpochMs = now - 31 * day), listOf(ProjectMediaAssetEntity("old", "a", "{}", 0)))
        autoSave.save(AutoSaveState("old"))
        dao.insertProject(project("recent", "Recent").copy(deletedAtEpochMs = now - 29 * day))
        val live = project("live", "Live").also { dao.insertProject(it) }
        val viewModel = viewModel()
        await { viewModel.trashedProjects.value.takeIf { it.map(Project::id) == listOf("recent") } }
        await { dao.getProjectMediaAssetEntities("old").takeIf { it.isEmpty() && autoSave.load("old") == null && dao.getProject("old") == null } }
        viewModel.moveProjectToTrash(live)
        // Trash is listed newest deletion first, so "live", trashed just now, comes before
        // "recent".
        await { viewModel.trashedProjects.value.takeIf { it.map(Project::id) == listOf("live", "recent") && viewModel.projects.value.isEmpty() } }
        viewModel.restoreProject(live)
        await { viewModel.projects.value.singleOrNull() }
        viewModel.moveProjectToTrash(live)
        viewModel.emptyTrash()
        // Emptying the trash deletes both trashed drafts and reports the count, 2, in the toast.
        viewModel.awaitToast("2 drafts deleted forever.")
        assertTrue(dao.getProject("live") == null && dao.getProject("recent") == null)
    }

    @Test
    fun blankBuiltInAndUserTemplateDraftsAndUserTemplateShareAndDelete() = runBlocking<Unit> {
        val viewModel = viewModel()
        val opened = mutableListOf<String>()
        // The callback receives the new draft's id; the list collects ids in creation order.
        viewModel.createBlankProject { opened += it }
        await { opened.singleOrNull() }
        // Index 1 is expected to be the landscape talking-head template, with 16:9 aspect ratio
        // and video, audio and text tracks.
        viewModel.createProjectFromTemplate(builtInProjectTemplates[1]) { opened += it }
        await { opened.getOrNull(1) }
        assertEquals("Untitled draft", dao.getProject(opened[0])!!.name)
        assertEquals(listOf(TrackType.VIDEO), autoSave.load(opened[0])!!.tracks.map { it.type })
        val landscape = dao.getProject(opened[1])!!
        assertEquals(listOf("Landscape talk", "RATIO_16_9", "builtin.talking-head.landscape"), listOf(landscape.name, landscape.aspectRatio.name, landscape.templateId))
        assertEquals(listOf(TrackType.VIDEO, TrackType.AUDIO, TrackType.TEXT), autoSave.load(opened[1])!!.tracks.map { it.type })

        viewModel.importTemplate(file(templateText))
        viewModel.awaitToast("Template \u201cIntro\u201d imported.")
        val template = await { viewModel.userTemplates.value.singleOrNull() }
        viewModel.createProjectFromUserTemplate(template) { opened += it }
        await { opened.getOrNull(2) }
        val state = autoSave.load(opened[2])!!
        // In a draft made from the user template, the video track comes back with no clips, while
        // the text track keeps its one clip.
        assertEquals(listOf(0, 1), state.tracks.map { it.clips.size })
        assertEquals("Hi", state.textOverlays.single().text)
        assertEquals(AspectRatio.RATIO_16_9, dao.getProject(opened[2])!!.aspectRatio)

        // Sharing returns a content URI with the app's file-provider authority.
        val shared = viewModel.shareTemplateUri(template.id)!!
        assertEquals("com.zalsavan.editor.fileprovider", shared.authority)
        // Importing the shared copy adds a second template rather than replacing the first, as the
        // size check below shows.
        viewModel.importTemplate(shared)
        viewModel.awaitToast("Template \u201cIntro\u201d imported.")
        await { viewModel.userTemplates.value.takeIf { it.size == 2 } }
        viewModel.deleteUserTemplate(template.id)
        await { viewModel.userTemplates.value.singleOrNull()?.takeIf { it.id != template.id } }
        assertEquals("Template \u201cIntro\u201d deleted.", viewModel.toastMessage.value)
    }

    @Test
    fun templateImportRefusesBadFilesAndDocumentsImportOnlyTemplates() = runBlocking<Unit> {
        val viewModel = viewModel()
        // Four bad inputs, each with its own message: a missing file, text that is not JSON, a
        // changed format marker, and version 2 in place of 1.
        mapOf(
            Uri.fromFile(File("/missing.clearcut-template")) to "The template file could not be read.",
            file("not json") to "This file is not a CaptionCut template, or it is damaged.",
            file(templateText.replace("clearcut-template", "other")) to "This file is not a CaptionCut template, or it is damaged.",
            file(templateText.replace("\"version\":1", "\"version\":2")) to "This template needs a newer version of the app."
        ).forEach { (uri, message) ->
            viewModel.importTemplate(uri)
            viewModel.awaitToast(message)
        }
        // None of the failed imports may leave a template behind.
        assertTrue(viewModel.userTemplates.value.isEmpty())

        // A plain-text item is previewed as UNSUPPORTED, and importing it only shows a toast.
        val text = viewModel.previewIncomingDocument(IncomingDocumentItem(file("plain text"), "text/plain"))
        assertEquals(IncomingDocumentKind.UNSUPPORTED, text.kind)
        viewModel.importPreviewedDocument(text)
        viewModel.awaitToast("This file can't be imported here.")
        // With no MIME type given, the preview still recognises the template from the file's
        // content and takes its title from the template name.
        val template = viewModel.previewIncomingDocument(IncomingDocumentItem(file(templateText), null))
        assertEquals(IncomingDocumentKind.TEMPLATE to "Intro", template.kind to template.title)
        viewModel.importPreviewedDocument(template)
        viewModel.awaitToast("Template \u201cIntro\u201d imported.")
        assertEquals("Intro", await { viewModel.userTemplates.value.singleOrNull() }.name)
    }

    @Test
    fun renameTrimsTheNameAndSearchFindsIt() = runBlocking<Unit> {
        val talk = project("a", "Morning talk").also { dao.insertProject(it) }
        dao.insertProject(project("b", "Evening"))
        val viewModel = viewModel()
        // The leading and trailing spaces are trimmed, and the lowercase query "weekly" still
        // finds "Weekly update".
        viewModel.renameProject(talk, "  Weekly update ")
        viewModel.setSearchQuery("weekly")
        assertEquals("Weekly update", await { viewModel.projects.value.singleOrNull() }.name)
        // The launcher's Open recent names the newest draft, whatever the search shows.
        viewModel.setSearchQuery("evening")
        await { viewModel.projects.value.singleOrNull()?.takeIf { it.name == "Evening" } }
        assertEquals("Open Weekly update", ShortcutManagerCompat.getDynamicShortcuts(activity).single().longLabel)
        viewModel.setSearchQuery("")
        // An empty query with filter mode ALL must show both drafts again.
        viewModel.setFilterMode(ProjectFilterMode.ALL)
        assertEquals(2, await { viewModel.projects.value.takeIf { it.size == 2 } }.size)
    }
}
