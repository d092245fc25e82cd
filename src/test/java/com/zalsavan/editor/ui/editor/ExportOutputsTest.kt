/*
 * Exercises the export's side outputs on the "Mix" draft. These are audio-only and stem exports,
 * batch queues, saving to the gallery, timeline exchange files (OTIO, FCPXML, edit decision JSON),
 * metadata sidecars, project backups and templates. Each test saves and opens the draft, then
 * triggers an output through a panel wrapper or a view model call. It waits on the main looper for
 * the matching state field, then reads the written file with probe or by parsing its JSON or zip.
 * The expected frame counts and times all follow from the clip layout in the class comment.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.R
import com.zalsavan.editor.awaitMain
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.MetadataSidecarFormat
import com.zalsavan.editor.engine.ProjectDocumentApplicator
import com.zalsavan.editor.engine.ProjectDocumentReadResult
import com.zalsavan.editor.engine.TemplateStateLoadResult
import com.zalsavan.editor.engine.parseTemplateFile
import com.zalsavan.editor.launchMain
import com.zalsavan.editor.model.BatchExportStatus
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.ChapterMarker
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.openEditor
import com.zalsavan.editor.probe
import com.zalsavan.editor.pauseVideo
import com.zalsavan.editor.saveDraft
import com.zalsavan.editor.testVideo
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The export's other outputs (F2-F6, gallery, templates) as the view model's calls, on the view
 * model the app's Hilt factory builds, on the draft "Mix": the video track's clips "intro" (source
 * 0-1.2 s) and "main" (source 2.4-5 s, from 1.2 s), each with a caption, and the sound track's clip
 * "music" (3 s, from 0.5 s): 3.8 s in all.
 */
@RunWith(RobolectricTestRunner::class)
class ExportOutputsTest {
    private val activity = launchMain(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val files = app.getExternalFilesDir(null)!!
    /**
     * Clip b starts at 1.2 s and plays source 2.4-5 s, so it ends at 3.8 s; clip s plays 0.5-3.5 s
     * on the audio track.
     */
    private val mix = listOf(
        Track(id = "v", type = TrackType.VIDEO, clips = listOf(
            Clip(id = "a", sourceUri = Uri.fromFile(pauseVideo), sourceDurationMs = 5_000, trimEndMs = 1_200, name = "intro", captions = listOf(Caption("x", "你好", 0, 1_000))),
            Clip(id = "b", sourceUri = Uri.fromFile(pauseVideo), sourceDurationMs = 5_000, timelineStartMs = 1_200, trimStartMs = 2_400, name = "main",
                captions = listOf(Caption("y", "再见", 200, 900)))
        )),
        Track(id = "m", type = TrackType.AUDIO, index = 1, clips = listOf(
            Clip(id = "s", sourceUri = Uri.fromFile(testVideo), sourceDurationMs = 3_000, timelineStartMs = 500, name = "music")
        ))
    )

    private fun open(): EditorViewModel {
        saveDraft(activity, "mix", "Mix", mix)
        return activity.openEditor("mix")
    }

    private fun await(done: () -> Boolean) = awaitMain(done)

    /** The codecs of the file's streams and its length in seconds. */
    private fun streams(file: File): Pair<List<String>, Double> = probe(file).let { json ->
        val streams = json.getJSONArray("streams")
        (0 until streams.length()).map { streams.getJSONObject(it).getString("codec_name") } to json.getJSONObject("format").getDouble("duration")
    }

    /**
     * Sets the config through the panel's wrapper, starts the export and returns the job state
     * once it is no longer EXPORTING.
     */
    private fun EditorViewModel.exportWith(config: ExportConfig, folder: File): ExportJobState {
        EditorPrimaryPanelHostUpdateExportConfig(this)(config)
        startExport(folder)
        await { state.value.exportState != ExportState.EXPORTING }
        return state.value.export
    }

    @Test
    fun audioStemsBatchAndGalleryWriteTheDraftsSound() {
        val viewModel = open()
        val folder = File(files, "exports")
        // The sheet action is private to its file, so it is built by reflection with the view
        // model as its one constructor argument.
        Class.forName("com.zalsavan.editor.ui.editor.ShowExportSheetAction").declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(viewModel).let { @Suppress("UNCHECKED_CAST") (it as () -> Unit)() }
        assertTrue(viewModel.state.value.panels.isOpen(PanelId.EXPORT_SHEET))

        val audio = viewModel.exportWith(ExportConfig(exportAudioOnly = true), folder)
        assertEquals(ExportState.COMPLETE, audio.state)
        val mixed = File(audio.outputPath!!)
        assertEquals("m4a", mixed.extension)
        val (codecs, seconds) = streams(mixed)
        assertEquals(listOf("aac"), codecs)
        // 3.8 s is the end of clip b, the last clip on the timeline.
        assertEquals(3.8, seconds, 0.2)

        // Saved to the gallery: a media store row under Music/CaptionCut holding the file's bytes.
        val resolver = shadowOf(app.contentResolver)
        val copy = ByteArrayOutputStream()
        // Bytes written to this media store row are captured in copy, so the gallery copy can be
        // compared with the exported file.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}/1"), copy)
        EditorPrimaryPanelHostSaveToGallery(viewModel)()
        // The toast names the relative path Music/CaptionCut followed by the file name.
        await { viewModel.state.value.toastMessage == app.getString(R.string.export_saved_to_gallery_toast, "${Environment.DIRECTORY_MUSIC}/CaptionCut/${mixed.name}") }
        assertEquals(mixed.name, resolver.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertTrue(copy.toByteArray().contentEquals(mixed.readBytes()))

        // Clears the finished job before the next export starts.
        viewModel.resetExportState()
        viewModel.exportWith(ExportConfig(exportStemsOnly = true), folder)
        val stems = folder.listFiles()!!.filter { "_stem" in it.name }.sortedBy { it.name }
        // Stem names run Mix, then _stemN_ with the track kind, then _1080p; sorted by name, the
        // video track's stem comes first.
        assertEquals(listOf("_stem1_Video", "_stem2_Audio"), stems.map { it.name.substringAfter("Mix").substringBefore("_1080p") })
        // The video stem lasts to 3.8 s, the end of clip b, and the audio stem to 3.5 s, the end
        // of music; each length is rounded to one decimal, and every stem must hold only AAC.
        assertEquals(listOf(3.8, 3.5), stems.map { streams(it).also { (codecs, _) -> assertEquals(listOf("aac"), codecs) }.second }.map { Math.round(it * 10) / 10.0 })

        EditorPrimaryPanelHostHideExportSheet(viewModel)()
        assertFalse(viewModel.state.value.panels.isOpen(PanelId.EXPORT_SHEET))
        viewModel.resetExportState()
        val batchFolder = File(files, "batch")
        // A 720p video export and an audio-only export, queued in that order.
        viewModel.startBatchExport(batchFolder, listOf(ExportConfig(resolution = Resolution.HD_720), ExportConfig(exportAudioOnly = true)))
        // Waits until no item is still queued or exporting.
        await { viewModel.state.value.batchQueue.none { it.status == BatchExportStatus.QUEUED || it.status == BatchExportStatus.EXPORTING } }
        val queue = viewModel.state.value.batchQueue
        assertEquals(listOf(BatchExportStatus.DONE, BatchExportStatus.DONE), queue.map { it.status })
        assertEquals(listOf(1f, 1f), queue.map { it.progress })
        assertEquals(listOf(listOf("h264", "aac"), listOf("aac")), queue.map { streams(File(it.outputPath!!)).first })
        // The batch leaves the sheet's own config as the stems export set it.
        assertEquals(ExportConfig(exportStemsOnly = true), viewModel.state.value.exportConfig)
    }

    @Test
    fun timelineExchangeAndSidecarFilesDescribeTheClipsAndTimes() {
        val viewModel = open()
        viewModel.addChapterMarker(ChapterMarker(1_200, "Main"))
        Class.forName("com.zalsavan.editor.ui.editor.ExportToOtioRef").declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(viewModel).let { @Suppress("UNCHECKED_CAST") (it as () -> Unit)() }
        viewModel.exportToFcpxml()
        viewModel.exportToEditDecisionJson()
        val timelines = File(files, "timelines")
        // Waits for all three files and the exchange result.
        await { timelines.list()?.size == 3 && viewModel.state.value.timelineExchange != null }
        assertTrue(viewModel.state.value.timelineExchange!!.succeeded)

        // OTIO: frames at 30 fps; the sound track opens with a 0.5 s gap.
        val otio = JSONObject(File(timelines, "Mix.otio").readText()).getJSONObject("tracks").getJSONArray("children")
        fun ranges(track: Int) = otio.getJSONObject(track).getJSONArray("children").let { items ->
            (0 until items.length()).map { items.getJSONObject(it) }.map { item ->
                val range = item.getJSONObject("source_range")
                Triple(item.getString("OTIO_SCHEMA"), range.getJSONObject("start_time").getDouble("value"), range.getJSONObject("duration").getDouble("value"))
            }
        }
        // At 30 fps, clip a spans source 0-1.2 s, which is 36 frames. Clip b starts at source 2.4
        // s (frame 72) and lasts 2.6 s (78 frames).
        assertEquals(listOf(Triple("Clip.2", 0.0, 36.0), Triple("Clip.2", 72.0, 78.0)), ranges(0))
        // The 0.5 s gap before music is 15 frames; music's 3 s are 90 frames.
        assertEquals(listOf(Triple("Gap.1", 0.0, 15.0), Triple("Clip.2", 0.0, 90.0)), ranges(1))
        val fcpxml = File(timelines, "Mix.fcpxml").readText()
        // In FCPXML, clip b sits on lane 1 at offset 36/30 s, its timeline start; music sits on
        // lane -1 at 15/30 s.
        assertTrue(fcpxml, "lane=\"1\" name=\"main\" offset=\"36/30s\" start=\"72/30s\" duration=\"78/30s\"" in fcpxml)
        assertTrue(fcpxml, "lane=\"-1\" name=\"music\" offset=\"15/30s\" start=\"0/30s\" duration=\"90/30s\"" in fcpxml)
        val events = JSONObject(File(timelines, "Mix.edl.json").readText()).getJSONArray("events")
        // Events are ordered by record-in time, so music (500) comes between a (0) and b (1 200).
        assertEquals(listOf("a 0-1200 from 0", "s 500-3500 from 0", "b 1200-3800 from 2400"), (0 until events.length()).map { events.getJSONObject(it) }.map {
            "${it.getString("clipId")} ${it.getLong("recordInMs")}-${it.getLong("recordOutMs")} from ${it.getLong("sourceInMs")}"
        })

        viewModel.exportMetadataSidecar(MetadataSidecarFormat.JSON)
        await { viewModel.state.value.metadataSidecar.file != null }
        val sidecar = JSONObject(File(viewModel.state.value.metadataSidecar.file!!.path).readText())
        assertEquals("Mix", sidecar.getString("title"))
        assertEquals(3_800L, sidecar.getLong("durationMs"))
        assertEquals("Main", sidecar.getJSONArray("chapters").getJSONObject(0).getString("title"))
        // Caption times are placed on the timeline: y starts 200 ms into clip b, which begins at 1
        // 200, giving 1 400.
        assertEquals(listOf("0 你好", "1400 再见"), sidecar.getJSONArray("captions").let { c -> (0 until c.length()).map { "${c.getJSONObject(it).getLong("startMs")} ${c.getJSONObject(it).getString("text")}" } })
        viewModel.exportMetadataSidecar(MetadataSidecarFormat.SRT)
        await { viewModel.state.value.metadataSidecar.file?.format == MetadataSidecarFormat.SRT }
        // 1 200 + 200 and 1 200 + 900 ms, written in SRT's hours:minutes:seconds,millis form.
        assertTrue("00:00:01,400 --> 00:00:02,100\n再见" in File(viewModel.state.value.metadataSidecar.file!!.path).readText())

        // A write that fails is reported with its format's toast; an empty timeline is refused.
        timelines.deleteRecursively()
        // A plain file where the timelines folder should be makes the next write fail.
        timelines.writeText("not a folder")
        viewModel.exportToFcpxml()
        await { viewModel.state.value.toastMessage == app.getString(R.string.editor_fcpxml_export_failed_toast) }
        assertFalse(viewModel.state.value.timelineExchange!!.succeeded)
        timelines.delete()
        // Deletes every clip so the next OTIO export has nothing to write.
        listOf("a", "b", "s").forEach { viewModel.selectClip(it); viewModel.deleteSelectedClip() }
        viewModel.exportToOtio()
        await { viewModel.state.value.toastMessage == app.getString(R.string.editor_otio_export_failed_toast) }
        assertEquals(listOf("The timeline has no clips."), viewModel.state.value.timelineExchange!!.report.errors)
        // The refused export creates no folder.
        assertFalse(timelines.exists())
    }

    @Test
    fun backupAndTemplatesKeepTheDraftAndAnArchiveOfALaterVersionIsRefused() = runBlocking {
        val viewModel = open()
        ExportProjectBackupCallback(viewModel)()
        await { viewModel.state.value.backup.archivePath != null }
        val archive = File(viewModel.state.value.backup.archivePath!!)
        ZipFile(archive).use { zip ->
            val names = zip.entries().toList().map(ZipEntry::getName)
            // The project document and the media manifest come first; the remaining entries are
            // the media files.
            assertEquals(listOf("project.json", "media_manifest.json"), names.take(2))
            val media = names.drop(2).map { zip.getEntry(it).size }.sorted()
            // One entry per source file, each as large as that file.
            assertEquals(listOf(testVideo.length(), pauseVideo.length()).sorted(), media)
            val document = ProjectDocumentApplicator.read(zip.getInputStream(zip.getEntry("project.json")).readBytes().decodeToString())
            assertEquals(mix, (document as ProjectDocumentReadResult.Loaded).document.state.tracks)
        }
        // The expected estimate is 4 096 bytes plus the sizes of the two media files.
        estimateBackupSize(viewModel)
        assertEquals(4_096L + testVideo.length() + pauseVideo.length(), viewModel.state.value.backup.estimatedBytes)
        val preview = viewModel.previewBackup(Uri.fromFile(archive))
        assertEquals(null, preview.error)
        // Schema version 2, with both media files counted and both present in the archive.
        assertEquals(listOf(2, 2, 2), listOf(preview.report.detectedSchemaVersion, preview.report.totalMediaCount, preview.report.archiveMediaCount))

        val later = File(files, "later.clearcut-backup")
        ZipOutputStream(later.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("project.json"))
            // A project document that declares schema 3, newer than what the preview accepts.
            zip.write("""{"schemaVersion":3,"projectId":"mix"}""".toByteArray())
        }
        val refused = viewModel.previewBackup(Uri.fromFile(later))
        assertTrue(refused.report.schemaUnsupported)
        assertEquals("Archive schema is newer than this app supports", refused.error)

        SaveTemplateAction(viewModel)("Mix look")
        awaitMain { viewModel.state.value.toastMessage == app.getString(R.string.template_saved_toast, "Mix look") }
        // single fails if the name matches no template or more than one.
        val template = viewModel.templateManager.getTemplates().single { it.name == "Mix look" }
        assertEquals(mix, (viewModel.templateManager.loadTemplateState(template) as TemplateStateLoadResult.Loaded).state.tracks)
        val shared = viewModel.exportTemplate(template.id)!!
        // Parsing the shared file gives back the same template.
        assertEquals(template, parseTemplateFile(shared.readText()).first)
        // An unknown id yields no file.
        assertEquals(null, viewModel.exportTemplate("none"))

        // Drafts named in Chinese keep their names, so each writes its own archive.
        val archives = listOf("海边散步", "山间小路").map { name ->
            saveDraft(activity, name, name, mix)
            val draft = activity.openEditor(name, name)
            draft.exportProjectBackup()
            await { draft.state.value.backup.archivePath != null }
            File(draft.state.value.backup.archivePath!!)
        }
        // Each archive is named after its draft, with the Chinese characters kept.
        assertEquals(listOf("海边散步.clearcut-backup", "山间小路.clearcut-backup"), archives.map { it.name })
        assertTrue(archives.all { it.isFile })
    }
}
