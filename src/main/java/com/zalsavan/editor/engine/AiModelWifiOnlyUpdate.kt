/*
 * Writes one Boolean into the AI_MODEL_WIFI_ONLY preference when invoked on a mutable DataStore
 * snapshot.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Pure DataStore mutation for SettingsRepository.updateAiModelWifiOnly. */
internal class AiModelWifiOnlyUpdate(private val value: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Overwrites whatever value the key held before.
        prefs[SettingsPreferenceKeys.AI_MODEL_WIFI_ONLY] = value
    }
}
