/*
 * Gives the app's settings as flows and writes each change through its own DataStore edit. Every
 * read goes through one Preferences flow: a file that can't be parsed is replaced with empty
 * preferences by the corruption handler, which first records a reset report, and other read errors
 * go to emitEmptyPreferencesOnIOError. The reset report stays available through
 * latestSettingsResetReport until dismissSettingsResetReport is called. Some updates normalise
 * their input (trimmed text, known codec and mode names, a frame rate of at least 1) before
 * storing it.
 */
package com.zalsavan.editor.engine

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.ProxyResolution
import com.zalsavan.editor.model.Resolution
import com.zalsavan.editor.model.VideoCodec
import com.zalsavan.editor.ui.editor.EditorMode
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * The app's settings, kept in the DataStore file `settings`. A file that can't be read is
 * replaced by the defaults, and the reset is reported to [resetReportStore].
 */
@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val resetReportStore: SettingsResetReportStore
) {
    /**
     * DataStore allows only one active instance per file; as a singleton this class creates the
     * one for `settings` once.
     */
    private val dataStore = PreferenceDataStoreFactory.create(
        corruptionHandler = ReplaceFileCorruptionHandler { error ->
            resetReportStore.record(
                SettingsResetReport(System.currentTimeMillis(), error.message ?: error.javaClass.name)
            )
            // Returning empty preferences makes DataStore overwrite the unreadable file with them,
            // so every saved setting is lost at once; the report recorded just before is the only
            // trace.
            emptyPreferences()
        },
        produceFile = { context.preferencesDataStoreFile("settings") }
    )
    /**
     * catch only sees failures from upstream of it, so errors raised inside the derived flows
     * below are not handled here.
     */
    private val preferences: Flow<Preferences> = dataStore.data.catch { emitEmptyPreferencesOnIOError(it) }

    /**
     * All three derived flows read the same preferences flow, so a reset or read error reaches
     * each of them alike.
     */
    val settings: Flow<AppSettings> = AppSettingsFlow(preferences)
    val favoriteEffects: Flow<Set<String>> = FavoriteEffectsFlowMap(preferences)
    val recentEffects: Flow<List<String>> = RecentEffectsFlowMap(preferences)

    fun latestSettingsResetReport(): SettingsResetReport? = resetReportStore.latestUndismissed()

    fun dismissSettingsResetReport(report: SettingsResetReport) = resetReportStore.dismiss(report)

    /**
     * Trimming keeps a pasted key free of surrounding spaces or a trailing newline.
     */
    suspend fun updateAcoustIdKey(key: String) { dataStore.edit { AcoustIdKeyUpdate(key.trim())(it) } }
    suspend fun updateAiModelWifiOnly(value: Boolean) { dataStore.edit { AiModelWifiOnlyUpdate(value)(it) } }
    suspend fun updateAppearanceMode(value: AppearanceMode) { dataStore.edit { AppearanceModeUpdate(value)(it) } }
    suspend fun updateAspectRatio(value: AspectRatio) { dataStore.edit { AspectRatioUpdate(value)(it) } }
    suspend fun updateAutoSave(enabled: Boolean) { dataStore.edit { AutoSaveUpdate(enabled)(it) } }
    /**
     * The interval is stored as given, with no range check here.
     */
    suspend fun updateAutoSaveInterval(sec: Int) { dataStore.edit { AutoSaveIntervalUpdate(sec)(it) } }

    /** An unknown codec name stores the default codec. */
    suspend fun updateDefaultCodec(codec: String) {
        // Matching ignores case and surrounding spaces, so " h264 " selects H264 and "H264" is
        // stored.
        val validated = VideoCodec.entries.firstOrNull { it.name.equals(codec.trim(), ignoreCase = true) } ?: VideoCodec.H264
        dataStore.edit { DefaultCodecUpdate(validated.name)(it) }
    }

    /**
     * DataStore runs edits one at a time on the latest data, so each toggle sees the outcome of
     * the one before it.
     */
    suspend fun toggleFavoriteEffect(effectType: String) { dataStore.edit { FavoriteEffectToggle(effectType)(it) } }
    suspend fun addRecentEffect(effectType: String) { dataStore.edit { it.addRecentEffect(effectType) } }
    /**
     * The quality is only trimmed, not checked against a list as the codec and mode are.
     */
    suspend fun updateDefaultExportQuality(quality: String) { dataStore.edit(DefaultExportQualityEdit(quality.trim())) }
    suspend fun updateDefaultTrackHeight(value: Int) { dataStore.edit(DefaultTrackHeightEdit(value)) }
    suspend fun updateDesktopOverride(value: DesktopOverride) { dataStore.edit(DesktopOverrideEdit(value)) }

    /** An unknown mode name stores the easy mode. */
    suspend fun updateEditorMode(mode: String) {
        // The same case- and space-insensitive match as the codec; no match stores EASY's name.
        val normalized = EditorMode.entries.firstOrNull { it.name.equals(mode.trim(), ignoreCase = true) } ?: EditorMode.EASY
        dataStore.edit(EditorModeEdit(normalized.name))
    }

    /** Frame rates below 1 store 1. */
    suspend fun updateFrameRate(fps: Int) { dataStore.edit(FrameRateEdit(fps.coerceAtLeast(1))) }
    /**
     * Each of these hands its argument unchanged to a dedicated edit object passed straight to
     * DataStore.edit.
     */
    suspend fun updateHapticEnabled(enabled: Boolean) { dataStore.edit(HapticEnabledEdit(enabled)) }
    suspend fun updateIncludeDiagnosticRawErrorText(value: Boolean) { dataStore.edit(IncludeDiagnosticRawErrorTextEdit(value)) }
    suspend fun updateIncludeDiagnosticTimelineShape(value: Boolean) { dataStore.edit(IncludeDiagnosticTimelineShapeEdit(value)) }
    /**
     * The version is stored as given, without comparison to any current consent version.
     */
    suspend fun updateMediaPipeConsentVersion(version: Int) { dataStore.edit(MediaPipeConsentVersionEdit(version)) }
    suspend fun updateOneHandedMode(value: Boolean) { dataStore.edit(OneHandedModeEdit(value)) }
    suspend fun updateProxyEnabled(enabled: Boolean) { dataStore.edit(ProxyEnabledEdit(enabled)) }
    /**
     * These edits call extension functions on the mutable preferences instead of edit objects;
     * each still runs inside one DataStore transaction.
     */
    suspend fun updateProxyResolution(resolution: ProxyResolution) { dataStore.edit { it.updateProxyResolution(resolution) } }
    suspend fun updateResolution(resolution: Resolution) { dataStore.edit { it.updateResolution(resolution) } }
    suspend fun updateShowWaveforms(enabled: Boolean) { dataStore.edit { it.updateShowWaveforms(enabled) } }
    suspend fun updateSnapToBeat(enabled: Boolean) { dataStore.edit { it.updateSnapToBeat(enabled) } }
    suspend fun updateSnapToMarker(enabled: Boolean) { dataStore.edit { it.updateSnapToMarker(enabled) } }
    suspend fun updateThumbnailCacheSize(sizeMb: Int) { dataStore.edit { it.updateThumbnailCacheSize(sizeMb) } }
    suspend fun clearThumbnailCacheSize() { dataStore.edit { it.clearThumbnailCacheSize() } }
    suspend fun updateUpdateCheckEnabled(enabled: Boolean) { dataStore.edit { it.updateUpdateCheckEnabled(enabled) } }
}
