package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences
import com.zalsavan.editor.ui.editor.EditorMode

/**
 * The settings the settings screen and the engines read, with their defaults for keys never
 * written: model downloads wait for Wi-Fi, diagnostics leave out raw error text and the timeline
 * shape, MediaPipe has no consent, the update check is off and the editor opens in its easy mode.
 */
data class AppSettings(
    val aiModelWifiOnly: Boolean = true,
    val includeDiagnosticRawErrorText: Boolean = false,
    val includeDiagnosticTimelineShape: Boolean = false,
    val mediaPipeConsentVersion: Int = 0,
    val updateCheckEnabled: Boolean = false,
    val editorMode: EditorMode = EditorMode.EASY
)

internal fun mapPreferencesToAppSettings(preferences: Preferences): AppSettings {
    val defaults = AppSettings()
    return AppSettings(
        aiModelWifiOnly = preferences[SettingsPreferenceKeys.AI_MODEL_WIFI_ONLY] ?: defaults.aiModelWifiOnly,
        includeDiagnosticRawErrorText = preferences[SettingsPreferenceKeys.INCLUDE_DIAGNOSTIC_RAW_ERROR_TEXT]
            ?: defaults.includeDiagnosticRawErrorText,
        includeDiagnosticTimelineShape = preferences[SettingsPreferenceKeys.INCLUDE_DIAGNOSTIC_TIMELINE_SHAPE]
            ?: defaults.includeDiagnosticTimelineShape,
        mediaPipeConsentVersion = preferences[SettingsPreferenceKeys.MEDIA_PIPE_CONSENT_VERSION]
            ?: defaults.mediaPipeConsentVersion,
        updateCheckEnabled = preferences[SettingsPreferenceKeys.UPDATE_CHECK_ENABLED] ?: defaults.updateCheckEnabled,
        editorMode = EditorMode.entries.firstOrNull { it.name == preferences[SettingsPreferenceKeys.EDITOR_MODE] } ?: defaults.editorMode
    )
}
