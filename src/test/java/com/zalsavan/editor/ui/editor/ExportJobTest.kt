/*
 * Runs full exports of saved drafts through the editor's view model the way the export sheet does,
 * then checks the output files with probe. Each test saves a draft, opens it, sets an export
 * config and calls startExport into a folder under the app's movies directory. It then waits up to
 * a minute on the main looper for the export to leave EXPORTING. A success must give the right
 * duration, streams, size, toast, share intent and history entry. A cancel must remove the partial
 * file, and a failed verification must delete the output and show its error.
 */
package com.zalsavan.editor.ui.editor

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.launchMain
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.pauseVideo
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.ffmpegVideo
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.probe
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.talkTracks
import com.zalsavan.editor.testVideo
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The export job (D13/F1) on the editor's view model as the app's Hilt factory builds it, as the export sheet calls it. */
@RunWith(RobolectricTestRunner::class)
class ExportJobTest {
    private val activity = launchMain(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
    /**
     * Falls back to internal files when there is no external movies directory.
     */
    private val folder = File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: activity.filesDir, "CaptionCut")

    /** FileProvider keeps the folders of the first test that shares for the whole run; later tests have their own. */
    @After
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun open(video: File): EditorViewModel {
        saveDraft(activity, "talk", "Talk", talkTracks(video))
        return activity.openEditor("talk")
    }

    /** What the export sheet's button does. */
    private fun EditorViewModel.export() {
        // Frame rate and aspect ratio come from the project so the export matches the draft; audio
        // and captions are both on.
        val project = state.value.project
        updateExportConfig(ExportConfig(frameRate = project.frameRate, aspectRatio = project.aspectRatio, includeAudio = true, includeCaptions = true))
        // mkdirs runs first so the output folder exists when the export writes to it.
        startExport(folder.apply { mkdirs() })
    }

    @Test
    fun aDraftWithACutAndASpeedChangeExportsTheEditedTimelineAsAnMp4() {
        val viewModel = open(pauseVideo)
        // Removes caption "c" together with its matching video, cutting the timeline; the test
        // requires the call to return true.
        assertTrue(viewModel.v369Delegate.deleteCaptionsAndMatchingVideo(mapOf("c" to setOf("b")), emptySet()))
        viewModel.changeCaptionCutSpeed(125)
        // Read after both edits, so the expected length reflects the cut and the speed change;
        // staying under 4 s shows they shortened the draft.
        val expectedMs = viewModel.state.value.totalDurationMs
        assertTrue("$expectedMs", expectedMs < 4_000L)
        viewModel.showExportSheet()
        viewModel.export()
        // The export is complete, then recorded in the history and announced.
        awaitMain(60_000) { viewModel.state.value.exportState != ExportState.EXPORTING && viewModel.state.value.toastMessage != null }
        val export = viewModel.state.value.export
        assertEquals(ExportState.COMPLETE, export.state)
        assertEquals(1f, export.progress)
        val file = File(export.outputPath!!)
        assertEquals(folder, file.parentFile)
        val probe = probe(file)
        // Container duration in seconds, allowed 0.2 s of difference from the timeline length.
        assertEquals(expectedMs / 1_000.0, probe.getJSONObject("format").getString("duration").toDouble(), 0.2)
        val video = probe.getJSONArray("streams").getJSONObject(0)
        // Stream 0 is expected to be H.264 at 1080 × 1920, a portrait frame.
        assertEquals(listOf("h264", 1080, 1920), listOf(video.getString("codec_name"), video.getInt("width"), video.getInt("height")))
        assertEquals("aac", probe.getJSONArray("streams").getJSONObject(1).getString("codec_name"))
        assertEquals(activity.getString(R.string.export_complete_toast, file.name), viewModel.state.value.toastMessage)
        assertEquals(Intent.ACTION_SEND, viewModel.getShareIntent()!!.action)
        assertEquals(file.path, export.exportHistory.single().outputPath)
    }

    @Test
    fun clipsOfDifferentFrameRatesAreJoinedAndAnExportWithoutSoundHasNoSoundTrack() {
        // Two generated clips, 2 s at 24 fps and 3 s at 25 fps, placed back to back.
        val (a, b) = listOf(24 to 2, 25 to 3).map { (rate, seconds) -> Uri.fromFile(ffmpegVideo("sine=frequency=440", seconds, rate)) }
        saveDraft(activity, "rates", "Rates", listOf(Track(id = "v", type = TrackType.VIDEO, clips = listOf(
            Clip(id = "a", sourceUri = a, sourceDurationMs = 2_000), Clip(id = "b", sourceUri = b, sourceDurationMs = 3_000, timelineStartMs = 2_000)
        ))))
        val viewModel = activity.openEditor("rates")
        viewModel.updateExportConfig(ExportConfig(includeAudio = false))
        viewModel.startExport(folder.apply { mkdirs() })
        awaitMain(60_000) { viewModel.state.value.exportState != ExportState.EXPORTING }
        assertEquals(ExportState.COMPLETE, viewModel.state.value.exportState)
        val probe = probe(File(viewModel.state.value.export.outputPath!!))
        // 2 s + 3 s = 5 s, within 0.2 s.
        assertEquals(5.0, probe.getJSONObject("format").getString("duration").toDouble(), 0.2)
        // With includeAudio false the file holds exactly one stream, the video.
        assertEquals(1, probe.getJSONArray("streams").length())
        assertEquals("video", probe.getJSONArray("streams").getJSONObject(0).getString("codec_type"))
    }

    @Test
    fun cancelStopsTheExportAndDeletesItsPartialFile() {
        val viewModel = open(pauseVideo)
        viewModel.export()
        // Waits until the output file exists, so the cancel reaches an export that is already
        // writing.
        awaitMain(60_000) { folder.listFiles().orEmpty().isNotEmpty() }
        viewModel.cancelExport()
        awaitMain(60_000) { viewModel.state.value.exportState == ExportState.IDLE }
        // Gives any late work from the stopped export time to finish, then runs the queued
        // main-looper tasks, so the checks below see whatever they changed.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ExportState.IDLE, viewModel.state.value.exportState)
        assertEquals(emptyList<File>(), folder.listFiles().orEmpty().toList())
    }

    @Test
    fun anOutputThatFailsVerificationIsDeletedAndItsErrorShown() {
        // The draft says its video lasts 5 s; the file under it lasts 3 s, so the export comes out short.
        val viewModel = open(testVideo)
        viewModel.export()
        awaitMain(60_000) { viewModel.state.value.exportState != ExportState.EXPORTING }
        assertEquals(ExportState.ERROR, viewModel.state.value.exportState)
        assertEquals(activity.getString(R.string.export_failed_verification), viewModel.state.value.exportErrorMessage)
        // The rejected output is gone, leaving the folder empty.
        assertEquals(emptyList<File>(), folder.listFiles().orEmpty().toList())
    }
}
