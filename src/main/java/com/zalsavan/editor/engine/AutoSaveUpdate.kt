/*
 * Writes the auto-save on/off flag into the AUTO_SAVE preference when invoked on a mutable
 * snapshot.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Pure DataStore mutation for SettingsRepository.updateAutoSave. */
internal class AutoSaveUpdate(private val enabled: Boolean) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Overwrites any earlier value.
        prefs[SettingsPreferenceKeys.AUTO_SAVE] = enabled
    }
}
