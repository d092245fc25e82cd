/*
 * Writes one key string into the ACOUSTID_KEY preference when invoked on a mutable DataStore
 * snapshot.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Pure DataStore mutation for SettingsRepository.updateAcoustIdKey. */
internal class AcoustIdKeyUpdate(private val sanitised: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // The string is stored exactly as passed, with no trimming or checks here.
        prefs[SettingsPreferenceKeys.ACOUSTID_KEY] = sanitised
    }
}
