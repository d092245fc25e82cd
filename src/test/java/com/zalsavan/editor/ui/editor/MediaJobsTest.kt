/*
 * Runs the editor's media import paths on a view model opened inside a Robolectric MainActivity.
 * These paths are picked sequences, a cancelled copy, camera captures, dropped files, the media
 * scan and relink, proxies and thumbnail strips. Videos are made on the fly by running ffmpeg into
 * a temporary folder, so every test that calls video needs ffmpeg on the path. Each test saves a
 * draft and opens it through open. It then passes what the import helpers return to
 * addMediaSequence or the scan, and polls with awaitMain until the view model's background work
 * shows up in its state.
 */
package com.zalsavan.editor.ui.editor

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.engine.IngestResult
import com.zalsavan.editor.engine.MediaRelinkProbe
import com.zalsavan.editor.engine.MediaSequenceOrder
import com.zalsavan.editor.engine.managedMediaDir
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.testVideo
import com.zalsavan.editor.ui.mediapicker.MediaPickerOperationState
import com.zalsavan.editor.ui.mediapicker.MediaSequenceReviewDialog
import com.zalsavan.editor.ui.mediapicker.buildMediaPickerSelections
import com.zalsavan.editor.ui.mediapicker.confirmSequenceImport
import com.zalsavan.editor.ui.mediapicker.confirmSequenceRelease
import com.zalsavan.editor.ui.mediapicker.droppedMediaImport
import com.zalsavan.editor.ui.mediapicker.importCameraCapture
import com.zalsavan.editor.ui.mediapicker.orderedMediaPickerSelections
import com.zalsavan.editor.ui.mediapicker.pickedMediaImport
import com.zalsavan.editor.ui.settings.SettingsViewModel
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The media jobs (E4) as the media picker and media manager make them, on the editor's view model
 * that the app's Hilt factory builds, with media made for the test by ffmpeg.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so the activity is read only when a test runs, after the rule has launched it.
     */
    private val activity get() = compose.activity
    /**
     * Each test instance gets its own folder. deleteOnExit removes a directory only if it is empty
     * when the JVM exits, so the generated videos may stay behind.
     */
    private val dir = Files.createTempDirectory("media").toFile().apply { deleteOnExit() }

    /** A [seconds] long video [name] in the test's folder, made with ffmpeg; [creationTime] is its container's capture time. */
    private fun video(name: String, seconds: Int, creationTime: String? = null, size: String = "180x320", quality: String = "5") =
        File(dir, name).also { out ->
            val args = listOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=$size:rate=15", "-f", "lavfi", "-i", "sine",
                "-t", "$seconds", "-c:v", "mpeg4", "-q:v", quality, "-c:a", "aac") +
                (creationTime?.let { listOf("-metadata", "creation_time=$it") } ?: emptyList()) + out.path
            // inheritIO sends ffmpeg's error output to the test log. waitFor blocks until the file
            // is complete. check fails the test with IllegalStateException on any non-zero exit
            // code.
            check(ProcessBuilder(args).inheritIO().start().waitFor() == 0)
        }

    /** Opens a draft whose video track holds [clips], as the editor route does. */
    private fun open(id: String, vararg clips: Clip): EditorViewModel {
        // The id doubles as the draft's name.
        saveDraft(activity, id, id, listOf(Track(type = TrackType.VIDEO, clips = clips.toList())))
        // The key carries the current nanosecond time, so each call gets a view model of its own
        // even when the same draft id is opened twice.
        return activity.openEditor(id, "$id:${System.nanoTime()}")
    }

    /**
     * The default duration matches the 3 s test video.
     */
    private fun clip(id: String, file: File, durationMs: Long = 3_000) = Clip(id = id, sourceUri = Uri.fromFile(file), sourceDurationMs = durationMs)
    /**
     * Gives the clips of the first track of that type, or an empty list if there is none, so waits
     * can poll it before the track exists.
     */
    private fun EditorViewModel.track(type: TrackType) = state.value.tracks.firstOrNull { it.type == type }?.clips.orEmpty()
    /**
     * Each call makes a new state, so tests never share progress counts.
     */
    private fun operation() = mutableStateOf<MediaPickerOperationState?>(MediaPickerOperationState("Importing", "Copying the media"))

    @Test
    fun pickedSequenceIsReviewedInCaptureOrderImportedAsOneUndoStepAndItsPermissionsReleased() {
        // The draft starts with one clip, "first", so three imports bring the video track to four
        // clips.
        val viewModel = open("sequence", clip("first", testVideo))
        ShowMediaPickerAction(viewModel)()
        assertTrue(viewModel.state.value.panels.isOpen(PanelId.MEDIA_PICKER))
        // Capture times run against the names: a is newest (10:02) and c is oldest (10:00), so
        // capture order reverses name order.
        val picked = listOf(
            video("a.mp4", 1, "2024-05-01T10:02:00Z"), video("b.mp4", 2, "2024-05-01T10:01:00Z"), video("c.mp4", 3, "2024-05-01T10:00:00Z")
        ).map(Uri::fromFile)
        // Sorting by capture time gives c (10:00), b (10:01), a (10:02).
        val ordered = orderedMediaPickerSelections(runBlocking { buildMediaPickerSelections(picked, activity) }, MediaSequenceOrder.CAPTURE_TIME)
        var confirmed = false
        activity.setContent { MediaSequenceReviewDialog(ordered, MediaSequenceOrder.CAPTURE_TIME, {}, { _, _ -> }, { confirmed = true }, {}) }
        assertEquals(listOf("c.mp4", "b.mp4", "a.mp4"), ordered.map { it.displayName })
        // The first node whose text contains ".mp4" is c.mp4, so the dialog lists items in the
        // order it was given.
        assertEquals("c.mp4", compose.onAllNodesWithText(".mp4", substring = true).fetchSemanticsNodes().first().config[SemanticsProperties.Text].joinToString())
        compose.onNodeWithText("Insert in this order").performClick()
        assertTrue(confirmed)

        val operation = operation()
        // Each selection is copied into managed storage, and progress is written into operation as
        // the copy runs.
        val imported = runBlocking { confirmSequenceImport(ordered, activity, coroutineContext, operation) }.imported
        assertEquals(3 to 3, operation.value!!.completed to operation.value!!.total)
        // A persistable read grant is taken here so that the release step has something to drop.
        val granted = Uri.parse("content://media/picker/0/video/7")
        activity.contentResolver.takePersistableUriPermission(granted, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        runBlocking { confirmSequenceRelease(activity, setOf(granted)) }
        assertTrue(activity.contentResolver.persistedUriPermissions.isEmpty())
        // The picker is hidden before the sequence is added, and the test later checks that it
        // stays closed.
        EditorPrimaryPanelHostHideMediaPicker(viewModel)()
        viewModel.addMediaSequence(imported.map { SequenceMediaItem(it.managedUri!!, TrackType.VIDEO) })

        // addMediaSequence finishes asynchronously, so the test waits up to 60 s for all four
        // clips.
        awaitMain(60_000) { viewModel.track(TrackType.VIDEO).size == 4 }
        val clips = viewModel.track(TrackType.VIDEO)
        // Source durations of 3, 2 and 1 s identify c, b and a in capture order.
        assertEquals(listOf(3L, 2L, 1L), clips.drop(1).map { it.sourceDurationMs / 1_000 })
        // Each clip starts exactly where the one before it ends, so the sequence leaves no gaps or
        // overlaps.
        assertEquals(clips.dropLast(1).map { it.timelineEndMs }, clips.drop(1).map { it.timelineStartMs })
        // Each imported video clip is linked to an audio clip, in the same order. "first"
        // contributes none because the draft had no audio track.
        assertEquals(clips.drop(1).map { it.linkedClipId }, viewModel.track(TrackType.AUDIO).map { it.id })
        assertFalse(viewModel.state.value.panels.isOpen(PanelId.MEDIA_PICKER))
        // A single undo removes all three clips, so the whole sequence is one undo step.
        viewModel.undo()
        assertEquals(listOf("first"), viewModel.state.value.tracks.flatMap { it.clips }.map { it.id })
    }

    @Test
    fun cancelMidSequenceKeepsTheCopiesAlreadyImportedAndLeavesNoPartialOne() {
        // Three selections of the same file, so every finished copy has the same length.
        val selections = runBlocking { buildMediaPickerSelections(List(3) { Uri.fromFile(testVideo) }, activity) }
        // A standalone Job serves as the import's context, so cancelling it cancels the copy loop.
        val operationJob = Job()
        val states = mutableListOf<MediaPickerOperationState?>()
        // Every value set is recorded in states, and reading value gives the last one recorded.
        val operation = object : MutableState<MediaPickerOperationState?> by operation() {
            override var value: MediaPickerOperationState?
                get() = states.lastOrNull()
                // The third change is the second item starting: cancel it there.
                set(state) { states += state; if (states.size == 3) operationJob.cancel() }
            // Seeds the list with the starting state, which the size check in the setter counts.
            init { states += MediaPickerOperationState("Importing", "Copying the media") }
        }
        // runBlocking rethrows the cancellation, and runCatching captures it for the assertion.
        val result = runCatching { runBlocking { confirmSequenceImport(selections, activity, operationJob, operation) } }
        assertTrue(result.exceptionOrNull() is CancellationException)
        // Progress stops at one of three completed.
        assertEquals(1 to 3, operation.value!!.completed to operation.value!!.total)
        // Exactly one file remains, with the source's length: the finished copy, and no partial
        // second one.
        assertEquals(listOf(testVideo.length()), managedMediaDir(activity).listFiles()!!.map { it.length() })
    }

    @Test
    fun cameraCaptureIsFinalizedAndImportedAndAnEmptyOneIsReported() {
        val viewModel = open("camera", clip("first", testVideo))
        // Gives the capture step a non-empty recording in the cache folder.
        val captured = testVideo.copyTo(File(activity.cacheDir, "capture.mp4"))
        val message = mutableStateOf<String?>(null)
        var selected: Pair<Uri, String?>? = null
        // A finished capture is handed to the callback as a file URI with the media type "video".
        runBlocking { importCameraCapture("Importing", "The recording", { uri, type -> selected = uri to type }, "Nothing was recorded", operation(), captured, activity, message) }
        assertEquals(Uri.fromFile(captured) to "video", selected)
        // The cast fails the test unless the copy into managed storage succeeds.
        val copy = runBlocking { pickedMediaImport(activity, selected!!.first, "video", coroutineContext) } as IngestResult.Success
        viewModel.addMediaSequence(listOf(SequenceMediaItem(copy.managedUri, TrackType.VIDEO)))
        awaitMain(60_000) { viewModel.track(TrackType.VIDEO).size == 2 }

        // A zero-byte recording.
        val empty = File(activity.cacheDir, "empty.mp4").apply { createNewFile() }
        selected = null
        // An empty capture is reported through message, the callback is never called, and the file
        // is deleted.
        runBlocking { importCameraCapture("Importing", "The recording", { uri, type -> selected = uri to type }, "Nothing was recorded", operation(), empty, activity, message) }
        assertEquals("Nothing was recorded", message.value)
        assertNull(selected)
        assertFalse(empty.exists())
    }

    @Test
    fun droppedMediaImportTakesTheEarliestItemAndAFileThatIsNoMediaIsRefusedAloneAndLeftOutOfASequence() {
        val viewModel = open("refused", clip("first", testVideo))
        // A text file with a video extension missing.
        val notes = File(dir, "notes.txt").apply { writeText("not a video") }
        // The dropped-file step still returns Success with type "video" for a non-media file. The
        // refusal comes later, when the view model reads the copy.
        val (result, type) = runBlocking { droppedMediaImport(activity, listOf(Uri.fromFile(notes)), coroutineContext) }
        assertEquals("video", type)
        val copy = (result as IngestResult.Success).managedUri
        viewModel.addMediaSequence(listOf(SequenceMediaItem(copy, TrackType.VIDEO)))
        // When the only item cannot be read, a toast appears and nothing is pushed onto the undo
        // stack.
        awaitMain(60_000) { viewModel.state.value.toastMessage == "The media could not be read." }
        assertTrue(viewModel.state.value.undoStack.isEmpty())

        // In a mixed sequence the unreadable item is skipped and the readable one is added. The
        // track then holds "first" plus the test video.
        viewModel.addMediaSequence(listOf(SequenceMediaItem(copy, TrackType.VIDEO), SequenceMediaItem(Uri.fromFile(testVideo), TrackType.VIDEO)))
        awaitMain(60_000) { viewModel.state.value.toastMessage == "Added 1 of 2 items; the others could not be read." }
        assertEquals(2, viewModel.track(TrackType.VIDEO).size)

        // The later file is listed first, so taking the earliest means reading capture times
        // rather than keeping list order.
        val later = video("later.mp4", 1, "2024-05-01T10:01:00Z")
        val earlier = video("earlier.mp4", 2, "2024-05-01T10:00:00Z")
        val (dropped, _) = runBlocking { droppedMediaImport(activity, listOf(Uri.fromFile(later), Uri.fromFile(earlier)), coroutineContext) }
        // Lengths are compared because the managed copy gets a different name from the dropped
        // file.
        assertEquals(earlier.length(), File((dropped as IngestResult.Success).managedUri.path!!).length())
    }

    @Test
    fun scanFindsMissingChangedAndHealthyMediaAndARelinkMendsTheMissingFile() {
        // gone is deleted after the draft is saved, so the scan finds it missing.
        val gone = testVideo.copyTo(File(dir, "gone.mp4"))
        // longer is the 3 s test video, but its clip claims an 8 s source, which is the mismatch
        // the scan reports as CHANGED.
        val longer = testVideo.copyTo(File(dir, "longer.mp4"))
        // The three clips sit end to end at 0, 3 and 6 s.
        val viewModel = open("scan", clip("g", gone), clip("h", testVideo).copy(timelineStartMs = 3_000), clip("l", longer, 8_000).copy(timelineStartMs = 6_000))
        gone.delete()
        val scanState = mutableStateOf<MediaScanState>(MediaScanState.Idle)
        val generation = mutableLongStateOf(0L)
        val scanJob = mutableStateOf<Job?>(null)
        // Starts a scan over the view model's tracks, waits for Ready, and indexes the found
        // assets by file name.
        fun scan(reports: Map<String, MediaRelinkProbe.ClipRelinkReport>): Map<String, MediaAsset> {
            startScan(viewModel.viewModelScope, generation, scanState, scanJob, activity, viewModel.state.value.tracks, emptyList(), reports, emptyList())
            awaitMain(60_000) { scanState.value is MediaScanState.Ready }
            return scanState.value.result.assets.associateBy { it.fileName }
        }
        // The first scan is run with no relink reports.
        val found = scan(emptyMap())
        assertEquals(MediaAssetStatus.MISSING, found.getValue("gone.mp4").status)
        assertEquals(MediaAssetStatus.HEALTHY, found.getValue(testVideo.name).status)
        assertEquals(MediaAssetStatus.CHANGED, found.getValue("longer.mp4").status)

        val replacement = testVideo.copyTo(File(dir, "found.mp4"))
        // The reports are keyed by clip id. Only "g" pointed at the deleted file.
        val reports = runBlocking { viewModel.relinkMedia(Uri.fromFile(gone), Uri.fromFile(replacement)) }
        assertEquals(setOf("g"), reports.keys)
        // Given the reports, the scan lists the asset under the replacement's name as healthy and
        // relinked.
        val relinked = scan(reports)
        assertFalse("gone.mp4" in relinked)
        assertEquals(MediaAssetStatus.HEALTHY to true, relinked.getValue("found.mp4").let { it.status to it.relinked })
        // Undo restores the deleted file's URI, so a relink is an undo step.
        viewModel.undo()
        assertEquals(Uri.fromFile(gone), viewModel.track(TrackType.VIDEO).first().sourceUri)
    }

    @Test
    fun proxyIsSmallerThanItsSourcePlayedByThePreviewAndClearedByTheSettings() {
        // A large, high-quality source leaves a proxy room to be smaller.
        val source = video("large.mp4", 2, size = "1280x720", quality = "2")
        val viewModel = open("proxy", clip("p", source, 2_000))
        viewModel.setProxyEnabled(true)
        // Turning proxies on makes one for each clip, and a toast announces how many were made.
        awaitMain(60_000) { viewModel.state.value.toastMessage == "Proxy editing on: 1 proxies made." }
        val proxy = File(viewModel.track(TrackType.VIDEO).single().proxyUri!!.path!!)
        // The proxy must be non-empty and strictly smaller than its source.
        assertTrue(proxy.length() in 1 until source.length())

        // The settings view model comes from the activity's provider. Clearing the cache deletes
        // the proxy file.
        ViewModelProvider(activity)[SettingsViewModel::class.java].clearProxyCache()
        awaitMain(60_000) { !proxy.exists() }
        // The draft still names the cleared proxy: the preview plays the clip's own file instead.
        val reopened = open("proxy-reopened", viewModel.track(TrackType.VIDEO).single())
        // Reaching STATE_READY shows the player starts even though the proxy file is gone.
        awaitMain(60_000) { reopened.engine.player.playbackState == Player.STATE_READY }
    }

    @Test
    fun thumbnailStripHasAFrameForEachEightyPixelsOfTheClip() {
        val viewModel = open("strip", clip("s", testVideo))
        val thumbnails = mutableStateMapOf<String, List<Bitmap>>()
        // The semaphore allows two loads at once. At 0.08 px a millisecond, the 3 s clip is 240 px
        // wide, and 240 / 80 gives three frames.
        runBlocking { loadThumbnailStrip(Semaphore(2), viewModel.track(TrackType.VIDEO).single(), 0.08f, viewModel.engine, thumbnails, "s") }
        assertEquals(listOf(96, 96, 96), thumbnails.getValue("s").map { it.height })
    }
}
