/*
 * Names the typed DataStore Preferences key of each setting. The name string is what identifies a
 * value in the stored file, so renaming a key leaves the old value unread and the setting starts
 * over, and the name and type of a key must stay paired across builds.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/** The keys of the app's settings in the DataStore that [SettingsRepository] keeps. */
object SettingsPreferenceKeys {
    /**
     * SettingsRepository trims the key before its update writes it.
     */
    val ACOUSTID_KEY = stringPreferencesKey("acoustid_key")
    val AI_MODEL_WIFI_ONLY = booleanPreferencesKey("ai_model_wifi_only")
    val APPEARANCE_MODE = stringPreferencesKey("appearance_mode")
    val ASPECT_RATIO = stringPreferencesKey("aspect_ratio")
    val AUTO_SAVE = booleanPreferencesKey("auto_save")
    val AUTO_SAVE_INTERVAL = intPreferencesKey("auto_save_interval")
    /**
     * updateDefaultCodec only ever passes a VideoCodec entry's exact name to its edit: " h264 "
     * becomes "H264", and a name no entry has also gives "H264".
     */
    val DEFAULT_CODEC = stringPreferencesKey("default_codec")
    val DEFAULT_EXPORT_QUALITY = stringPreferencesKey("default_export_quality")
    val DEFAULT_TRACK_HEIGHT = intPreferencesKey("default_track_height")
    val DESKTOP_OVERRIDE = stringPreferencesKey("desktop_override")
    /**
     * updateEditorMode passes only an EditorMode entry's name, falling back to EASY.
     */
    val EDITOR_MODE = stringPreferencesKey("editor_mode")
    /**
     * A set of strings, while RECENT_EFFECTS is one string that the repository turns into an
     * ordered list through RecentEffectsFlowMap.
     */
    val FAVORITE_EFFECTS = stringSetPreferencesKey("favorite_effects")
    val FRAME_RATE = intPreferencesKey("frame_rate")
    val HAPTIC_ENABLED = booleanPreferencesKey("haptic_enabled")
    val INCLUDE_DIAGNOSTIC_RAW_ERROR_TEXT = booleanPreferencesKey("include_diagnostic_raw_error_text")
    val INCLUDE_DIAGNOSTIC_TIMELINE_SHAPE = booleanPreferencesKey("include_diagnostic_timeline_shape")
    val MEDIA_PIPE_CONSENT_VERSION = intPreferencesKey("media_pipe_consent_version")
    val ONE_HANDED_MODE = booleanPreferencesKey("one_handed_mode")
    val PROXY_ENABLED = booleanPreferencesKey("proxy_enabled")
    val PROXY_RES = stringPreferencesKey("proxy_res")
    val RECENT_EFFECTS = stringPreferencesKey("recent_effects")
    val RESOLUTION = stringPreferencesKey("resolution")
    val SHOW_WAVEFORMS = booleanPreferencesKey("show_waveforms")
    val SNAP_TO_BEAT = booleanPreferencesKey("snap_to_beat")
    val SNAP_TO_MARKER = booleanPreferencesKey("snap_to_marker")
    val THUMBNAIL_CACHE_SIZE_MB = intPreferencesKey("thumbnail_cache_size_mb")
    val UPDATE_CHECK_ENABLED = booleanPreferencesKey("update_check_enabled")
}
