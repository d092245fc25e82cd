/*
 * Stores an AppearanceMode into the APPEARANCE_MODE preference when invoked on a mutable DataStore
 * snapshot.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Pure DataStore mutation for SettingsRepository.updateAppearanceMode. */
internal class AppearanceModeUpdate(private val value: AppearanceMode) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Saves the constant's name, so renaming a constant breaks matching with stored strings.
        prefs[SettingsPreferenceKeys.APPEARANCE_MODE] = value.name
    }
}
