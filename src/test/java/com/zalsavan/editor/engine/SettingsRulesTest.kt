/*
 * Tests the settings layer. The preference edit functions clamp numbers and order the recent and
 * favourite effects. The repository writes through to a DataStore file. Model downloads are
 * refused off Wi-Fi or on a checksum mismatch, leaving no files and logging each failure. Versions
 * are compared part by part as numbers.
 */
package com.zalsavan.editor.engine

import android.content.Context
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    @get:Rule
    val temp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun editsClampAndOrderTheirValues() = runBlocking {
        val prefs = mutablePreferencesOf(SettingsPreferenceKeys.RECENT_EFFECTS to "a,b,c")
        // 5 is below the range, so it is raised to 15; 900 is above it, so it is lowered to 300.
        AutoSaveIntervalUpdate(5)(prefs)
        assertEquals(15, prefs[SettingsPreferenceKeys.AUTO_SAVE_INTERVAL])
        AutoSaveIntervalUpdate(900)(prefs)
        assertEquals(300, prefs[SettingsPreferenceKeys.AUTO_SAVE_INTERVAL])
        // 200 is lowered to 120.
        DefaultTrackHeightEdit(200)(prefs)
        assertEquals(120, prefs[SettingsPreferenceKeys.DEFAULT_TRACK_HEIGHT])
        // 10 is raised to 32.
        prefs.updateThumbnailCacheSize(10)
        assertEquals(32, prefs[SettingsPreferenceKeys.THUMBNAIL_CACHE_SIZE_MB])
        // The existing "b" moves to the front and is not added twice.
        prefs.addRecentEffect("b")
        assertEquals("b,a,c", prefs[SettingsPreferenceKeys.RECENT_EFFECTS])
        FavoriteEffectToggle("blur")(prefs)
        // A second toggle removes "blur", leaving an empty set stored rather than no key.
        FavoriteEffectToggle("blur")(prefs)
        assertEquals(emptySet<String>(), prefs[SettingsPreferenceKeys.FAVORITE_EFFECTS])
    }

    @Test
    fun repositoryPersistsWritesInTheDataStore() = runBlocking {
        val repository = SettingsRepository(context, SettingsResetReportStore(context))
        assertEquals(AppSettings(), repository.settings.first())
        repository.updateAiModelWifiOnly(false)
        // A negative consent version is stored as 0.
        repository.updateMediaPipeConsentVersion(-3)
        repository.updateUpdateCheckEnabled(true)
        assertEquals(
            AppSettings(aiModelWifiOnly = false, mediaPipeConsentVersion = 0, updateCheckEnabled = true),
            repository.settings.first()
        )
        // The write reaches the DataStore file under the app's files directory.
        assertTrue(File(context.filesDir, "datastore/settings.preferences_pb").length() > 0)
    }

    @Test
    fun downloadRefusedOffWifiOrWithABadChecksumLeavesNoFile() {
        val root = temp.newFolder()
        File(root, "models").mkdirs()
        File(root, "models/m.bin").writeBytes(ByteArray(5000) { it.toByte() })
        File(root, "models/m.bin.sha256").writeText("0".repeat(64) + "  m.bin\n")
        val ledger = ProductHealthLedger(context)
        val manager = ModelDownloadManager(context, ledger, ConnectivityObserver(context))
        val target = File(context.filesDir, "models/m.bin")
        LocalServer(root).use { server ->
            System.setProperty(SERVER_URL_PROPERTY, server.url())
            try {
                val refused = assertThrows(ModelDownloadException::class.java) {
                    runBlocking { manager.download("m.bin", target, wifiOnly = true) }
                }
                // With wifiOnly set, the refusal is marked as waiting for Wi-Fi rather than as a
                // plain failure.
                assertTrue(refused.waitingForWifi)
                val corrupt = assertThrows(ModelDownloadException::class.java) {
                    runBlocking { manager.download("m.bin", target, wifiOnly = false) }
                }
                // With Wi-Fi not required, the file downloads but fails the check against the
                // .sha256 sidecar.
                assertTrue(corrupt.message!!.startsWith("Checksum mismatch"))
            } finally {
                System.clearProperty(SERVER_URL_PROPERTY)
            }
        }
        // Neither failure leaves the target or its ".part" file behind.
        assertFalse(target.exists() || File(target.path + ".part").exists())
        // Each of the two failures is logged once in the ledger.
        assertEquals(listOf("MODEL_DOWNLOAD_FAILED", "MODEL_DOWNLOAD_FAILED"), ledger.entries().map { it.getString("event") })
    }

    @Test
    fun versionsCompareByNumberPart() {
        // Parts are compared as numbers, so 10 > 9.
        assertTrue(compareVersions("1.10", "1.9") > 0)
        assertTrue(compareVersions("1.0", "1.1") < 0)
        // A missing trailing part counts as equal to 0.
        assertEquals(0, compareVersions("1.1", "1.1.0"))
    }
}
