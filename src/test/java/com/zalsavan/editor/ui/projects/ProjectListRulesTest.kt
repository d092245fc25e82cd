/*
 * Builds ProjectListViewModel by hand with its real engines and stores, so that a test can pass it
 * either a fake or a database-backed ProjectDao. The tests check the failed-load and retry flow,
 * that failed video imports leave no draft or media file, the free-space and cancellation results
 * of the ingest helpers, and that an autosave state survives serialize and parse unchanged. Like
 * the other list tests, these poll with await while idling the main looper.
 */
package com.zalsavan.editor.ui.projects

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.engine.*
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.engine.segmentation.SegmentationEngine
import com.zalsavan.editor.model.*
import com.zalsavan.editor.project
import com.zalsavan.editor.testVideo
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectListRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** The view model with its real collaborators, as the component builds it, over [dao]. */
    private fun viewModel(dao: ProjectDao): ProjectListViewModel {
        // A single ledger is shared by the download manager, the video engine and the view model.
        val ledger = ProductHealthLedger(app)
        val settings = SettingsRepository(app, SettingsResetReportStore(app))
        // The same TemplateManager goes to the router and to the view model, so both work on one
        // template store.
        val templates = TemplateManager(app)
        val segmentation = SegmentationEngine(app, ModelDownloadManager(app, ledger, ConnectivityObserver(app)), MediaPipeUsageGate(settings))
        val video = VideoEngine(app, segmentation, StreamCopyExportEngine(StreamCopyMuxer(app)), FFmpegEngine(app), FontRegistry(app), MemoryTrimRegistry(), ledger)
        val timelines = TimelineImportEngine(app, TimelineExchangeEngine(video), TimelineExchangeValidator(), MediaRelinkProbe(app))
        val router = IncomingDocumentImportRouter(app, templates, EffectShareEngine(app), timelines, StylePackManager(app), StabilizationProfileManager(app))
        return ProjectListViewModel(dao, ProjectAutoSave(app), templates, video, settings, MediaImportEngine(app), router, app, ledger)
    }

    /**
     * Same polling as the calls test, but with a plain block: idle the main looper, return the
     * first non-null value, fail after 10 s, sleep 20 ms between tries.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun aFailedLoadOffersRetryAndRetryLoadsAgain() {
        var queries = 0
        // A dynamic proxy stands in for the DAO. The first getAllProjects returns a flow that
        // throws IOException, and later calls return one draft. The trash is empty, the purge
        // reports 0 rows, and any other method returns an empty list of strings.
        val dao = Proxy.newProxyInstance(ProjectDao::class.java.classLoader, arrayOf(ProjectDao::class.java)) { _, method, _ ->
            when (method.name) {
                "getAllProjects" -> if (queries++ == 0) flow<List<Project>> { throw IOException("disk gone") } else flowOf(listOf(project("p", "Talk")))
                "getTrashedProjects" -> flowOf(emptyList<Project>())
                "purgeTrashedOlderThan" -> 0
                else -> emptyList<String>()
            }
        } as ProjectDao
        val viewModel = viewModel(dao)
        await { viewModel.loadFailed.value.takeIf { it } }
        // After the failure, loading must be over rather than left spinning.
        assertFalse(viewModel.isLoading.value)
        // Retrying queries getAllProjects again, which now succeeds, so the draft appears and
        // loadFailed clears.
        viewModel.retryLoadProjects()
        assertEquals("Talk", await { viewModel.projects.value.singleOrNull() }.name)
        assertFalse(viewModel.loadFailed.value)
    }

    @Test
    fun importFailuresSayWhyAndLeaveNothingBehind() {
        // A real database from the app module's providers, so that leftover rows would show up.
        val dao = AppModule.provideProjectDao(AppModule.provideDatabase(app))
        val viewModel = viewModel(dao)
        // The file has an .mp4 name but text content, so its length can't be read.
        val notAVideo = File.createTempFile("talk", ".mp4").apply { writeText("not a video") }
        mapOf(
            Uri.fromFile(File("/missing/talk.mp4")) to "The video could not be imported.",
            Uri.fromFile(notAVideo) to "This video can't be used: its length is unreadable or over 30 minutes."
        ).forEach { (uri, message) ->
            viewModel.createProjectFromImports(listOf(IncomingMediaItem(uri, IncomingMediaKind.VIDEO))) { error("opened $it") }
            await<String> { viewModel.toastMessage.value?.takeIf { it == message && viewModel.operationState.value == null } }
        }
        assertTrue(runBlocking { dao.getAllProjectsSnapshot() }.isEmpty())
        assertTrue(managedMediaDir(app).list()!!.isEmpty())
        // No device has Long.MAX_VALUE bytes free, so this returns InsufficientSpace, while 1 byte
        // fits and gives null.
        assertTrue(insufficientSpaceFor(app, Long.MAX_VALUE) is IngestResult.InsufficientSpace)
        assertNull(insufficientSpaceFor(app, 1))
        // The cancel check always returns true, so ingest stops with Cancelled and no copy is left
        // in managed media.
        val cancelled = runBlocking { importUriToManagedMediaWithProgress(app, Uri.fromFile(testVideo), "video") { true } }
        assertEquals(IngestResult.Cancelled, cancelled)
        assertTrue(managedMediaDir(app).list()!!.isEmpty())
    }

    @Test
    fun autosaveStateReadsBackWhatItWrote() {
        // A clip with many non-default fields: a speed curve, a nested compound clip, a caption
        // with word timing and style, a speech marker, a keyframe, a transition and a proxy URI.
        val clip = Clip(
            sourceUri = Uri.parse("file:///media/a.mp4"), sourceDurationMs = 9_000, timelineStartMs = 500,
            trimStartMs = 1_000, speed = 1.5f, speedCurve = SpeedCurve(listOf(SpeedPoint(0f, 1f), SpeedPoint(1f, 2f))),
            groupId = "g", compoundClips = listOf(Clip(sourceUri = Uri.parse("content://media/1"), sourceDurationMs = 10)),
            captions = listOf(
                Caption(
                    text = "Hi there", startTimeMs = 0, endTimeMs = 800, words = listOf(CaptionWord("Hi", 0, 300, 0.9f)),
                    endsSentence = true, style = CaptionStyle(fontSize = 50f, shadow = true)
                )
            ),
            speechMarkers = listOf(SpeechMarker(type = SpeechMarkerType.FILLER, startSourceMs = 1, endSourceMs = 2, text = "um")),
            keyframes = listOf(Keyframe(KeyframeProperty.VOLUME, 100, 0.5f)), headTransition = Transition(300),
            proxyUri = Uri.parse("file:///proxy/a.mp4")
        )
        val state = AutoSaveState(
            projectId = "p",
            tracks = listOf(Track(type = TrackType.VIDEO, clips = listOf(clip), isMuted = true, timelineOffsetMs = 40)),
            textOverlays = listOf(TextOverlay(text = "Title", positionY = 0.2f, templateId = "captioncut.gold-title.v1"))
        )
        // Serializing and then parsing must give an equal state, with data-class equality
        // comparing every nested field.
        assertEquals(state, AutoSaveState.parse(state.serialize()))
    }
}
