/*
 * Writes one codec string into the DEFAULT_CODEC preference when invoked on a mutable DataStore
 * snapshot.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Pure DataStore mutation for SettingsRepository.updateDefaultCodec. */
internal class DefaultCodecUpdate(private val validated: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // The string is stored exactly as passed, with no checks here.
        prefs[SettingsPreferenceKeys.DEFAULT_CODEC] = validated
    }
}
