/*
 * Writes the auto-save interval in seconds, clamped to 15 through 300, into DataStore preferences.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Pure DataStore mutation for SettingsRepository.updateAutoSaveInterval; clamps to [15, 300]. */
internal class AutoSaveIntervalUpdate(private val sec: Int) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // For example, 5 becomes 15, 600 becomes 300, and 60 stays 60.
        prefs[SettingsPreferenceKeys.AUTO_SAVE_INTERVAL] = sec.coerceIn(15, 300)
    }
}
