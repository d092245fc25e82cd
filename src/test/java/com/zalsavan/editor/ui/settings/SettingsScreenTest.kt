/*
 * Drives the settings screen through the real UI under Robolectric: each test launches
 * MainActivity, opens settings from the home screen and acts on Compose semantics nodes found by
 * visible text or by test tag. Inputs are set up before launch. They are either files written into
 * the app's files folder or files served by a LocalServer, whose address reaches the app through
 * the SERVER_URL_PROPERTY system property. Every wait polls for up to ten seconds for a node to
 * appear or vanish, so the tests follow the screen's background work instead of sleeping. After
 * each test the server is closed and the property cleared.
 */
package com.zalsavan.editor.ui.settings

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.SemanticsProperties.ToggleableState
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState.On
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalsavan.editor.ClearCutApp
import com.zalsavan.editor.MainActivity
import com.zalsavan.editor.engine.AutoSaveState
import com.zalsavan.editor.engine.ProjectAutoSave
import com.zalsavan.editor.engine.SERVER_URL_PROPERTY
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Project
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.ui.ClearCutTestTags
import java.io.File
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Each settings job as the user runs it: MainActivity, the home's settings button, the screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * An empty rule starts no activity; it finds the Compose content of whichever activity
     * ActivityScenario launches in openSettings.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Holds the folders that serve() publishes; JUnit deletes it after each test.
     */
    @get:Rule
    val temp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set only by serve(), so it stays null in tests that serve no files.
     */
    private var server: LocalServer? = null

    @After
    fun stopServer() {
        server?.close()
        // Clearing the property keeps the next test from reaching a server that is already closed.
        System.clearProperty(SERVER_URL_PROPERTY)
    }

    /**
     * Writes each (relative path, bytes) pair under a fresh folder, creating parent folders, then
     * starts the server and publishes its URL for the app.
     */
    private fun serve(vararg files: Pair<String, ByteArray>) {
        val root = temp.newFolder()
        files.forEach { (path, bytes) -> File(root, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes) }
        server = LocalServer(root).also { System.setProperty(SERVER_URL_PROPERTY, it.url()) }
    }

    /**
     * A path under the app's files folder with its parent folders created, so a test can plant
     * inputs before launch and check afterwards what the app left or removed.
     */
    private fun file(path: String) = File(context.filesDir, path).apply { parentFile!!.mkdirs() }

    /**
     * Waits for "About" as the sign that the settings screen is showing; callers close the
     * returned scenario with use.
     */
    private fun openSettings(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { tap(ClearCutTestTags.PROJECTS_SETTINGS); await("About") }

    /**
     * Matching either text or test tag lets one label argument name both kinds of node; substring
     * applies only to the text match.
     */
    private fun nodes(label: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(label, substring) or hasTestTag(label))

    /**
     * Polls until "any node matches" equals present, so present = false waits for a node to go
     * away; after 10 s waitUntil throws and the test fails.
     */
    private fun await(label: String, substring: Boolean = false, present: Boolean = true) =
        compose.waitUntil(10_000) { nodes(label, substring).fetchSemanticsNodes().isNotEmpty() == present }

    /** Taps the switch labelled [label] and waits until the stored setting shows it on. */
    private fun switchOn(label: String) {
        tap(label)
        compose.waitUntil(10_000) { nodes(label).fetchSemanticsNodes().any { it.config.getOrNull(ToggleableState) == On } }
    }

    private fun tap(label: String) {
        await(label)
        val matches = nodes(label)
        // When several nodes match, the last one fetched is the one clicked.
        val node: SemanticsNodeInteraction = matches[matches.fetchSemanticsNodes().size - 1]
        // performScrollTo throws for a node outside a scrollable container; runCatching drops
        // that, so such nodes are still clicked.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    @Test
    fun aboutShowsVersionEngineModelsLicencesNotificationStatusAndResetNotice() {
        // Bytes that are not a preferences protobuf leave the stored settings unreadable, which
        // the screen is expected to report with its reset notice.
        file("datastore/settings.preferences_pb").writeText("not settings")
        openSettings().use {
            // The version, the media engines, the on-device models and "Off" as the notification
            // status.
            listOf(ClearCutApp.VERSION, "Media3 and FFmpeg, on this device", "Whisper and MediaPipe, on this device", "Off")
                .forEach { await(it) }
            await("reset to their defaults", substring = true)
            tap("Dismiss")
            await("reset to their defaults", substring = true, present = false)
            tap(ClearCutTestTags.SETTINGS_LICENSES_OPEN)
            // The licences dialog must list this dependency line, and once closed its tag must be
            // gone.
            await("androidx.activity:activity 1.13.0")
            tap(ClearCutTestTags.SETTINGS_LICENSES_CLOSE)
            await(ClearCutTestTags.SETTINGS_LICENSES_DIALOG, present = false)
            tap(ClearCutTestTags.SETTINGS_BACK)
            // Back leads to the home screen, recognised by its "Import video" text.
            await("Import video")
        }
    }

    @Test
    fun modelsDownloadOnlyOnWifiAndWithConsentThenDelete() {
        // 3000 patterned bytes for Whisper and 2048 zero bytes for segmentation; the size labels
        // expected below follow from these.
        serve("models/whisper-base.onnx" to ByteArray(3000) { it.toByte() }, "models/selfie_segmenter.tflite" to ByteArray(2048))
        openSettings().use {
            tap("settings.whisper.download")
            // With no Wi-Fi the first download is held back; the shadowed connectivity then gives
            // the active network a Wi-Fi transport before the second tap.
            await("Waiting for Wi-Fi", substring = true)
            val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
            val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
            tap("settings.whisper.download")
            // 3000 bytes is about 2.93 KB, expected to show as 2 KB.
            await("2 KB")
            assertEquals(3000L, file("models/whisper-base.onnx").length())
            tap("settings.segmentation.download")
            // The segmentation download is held until the MediaPipe consent switch is on.
            await("needs your consent", substring = true)
            switchOn("Allow MediaPipe segmentation")
            tap("settings.segmentation.download")
            // 3000 + 2048 = 5048 bytes, about 4.93 KB, expected as 4 KB.
            await("Models in total: 4 KB")
            tap("settings.whisper.delete")
            tap("Delete")
            await("Whisper speech model removed, 2 KB freed.")
            assertFalse(file("models/whisper-base.onnx").exists())
        }
    }

    @Test
    fun projectStorageSumsNestedFilesAndClearsTheProxyCache() {
        // Media holds 3072 + 1024 = 4096 bytes with one file in a nested folder, so the 4 KB total
        // needs a recursive sum; the proxy cache holds 2048 bytes, 2 KB.
        file("media/a/one.mp4").writeBytes(ByteArray(3072))
        file("media/two.mp4").writeBytes(ByteArray(1024))
        file("proxies/a/one.mp4").writeBytes(ByteArray(2048))
        openSettings().use {
            await("4 KB")
            await("2 KB")
            tap("Clear proxy cache")
            // The single 2048-byte proxy file gives "1 files, 2 KB".
            await("Proxy cache cleared: 1 files, 2 KB freed.")
            assertFalse(file("proxies/a/one.mp4").exists())
        }
    }

    @Test
    fun diagnosticsBundleKeepsRawErrorTextAndTimelineShapeOnlyWhenAskedAndIsShared() {
        // One crash record whose message must stay out of the bundle until raw error text is
        // switched on.
        file("diagnostics/crashes.jsonl").writeText("""{"type":"IllegalStateException","message":"secret detail"}""" + "\n")
        fun exportedBundle(): String {
            tap("Export diagnostics bundle")
            await("Diagnostics bundle saved on this device.")
            // Each export adds a file, so the newest by modification time is taken as the one just
            // written.
            return file("diagnostics").listFiles()!!.filter { it.name.startsWith("clearcut-diagnostics-") }
                .maxBy { it.lastModified() }.readText()
        }
        openSettings().use { scenario ->
            val plain = exportedBundle()
            // Without the switches the bundle still names the exception type and the whisper-onnx
            // model, but not the message or the timeline shape.
            assertTrue("IllegalStateException" in plain && "whisper-onnx" in plain)
            assertFalse("secret detail" in plain || "timelineShape" in plain)
            scenario.onActivity { activity ->
                runBlocking {
                    // A project and an autosave with one video track give the timeline shape
                    // something to count.
                    activity.projectDao.insertProject(Project("p", "Talk", AspectRatio.RATIO_9_16, 30, 30, 1, Resolution.FHD_1080, 1L, 2L))
                    ProjectAutoSave(context).save(AutoSaveState("p", tracks = listOf(Track(type = TrackType.VIDEO))))
                }
            }
            switchOn("Include raw error text")
            switchOn("Include timeline shape")
            val full = exportedBundle()
            // With both switches on, the raw message and a track count of 1 appear.
            assertTrue("secret detail" in full && "\"tracks\": 1" in full)
            // FileProvider caches its roots statically, and each Robolectric test has its own files folder.
            val roots = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            (roots.get(null) as MutableMap<*, *>).clear()
            tap("Share")
            scenario.onActivity { activity ->
                val chooser = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                @Suppress("DEPRECATION")
                assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
                val viewModel = ViewModelProvider(activity)[SettingsViewModel::class.java]
                // The failure path is driven directly on the activity-scoped view model, and the
                // error message it stores is checked.
                viewModel.reportDiagnosticShareFailure()
                assertEquals("The diagnostics bundle could not be shared.", viewModel.diagnosticExport.value.errorMessage)
            }
        }
    }

    @Test
    fun updateCheckShowsTheNewerReleaseWhileOn() {
        // The served release file announces version 9.9 and its release link.
        serve("update/latest.json" to """{"latestVersion": "9.9", "releaseUrl": "https://example.org/r/9.9"}""".toByteArray())
        openSettings().use {
            tap("Check for updates")
            await("Version 9.9 is available.")
            await("https://example.org/r/9.9")
            // A second tap turns the check off, and the release link must then disappear.
            tap("Check for updates")
            await("https://example.org/r/9.9", present = false)
        }
    }
}
