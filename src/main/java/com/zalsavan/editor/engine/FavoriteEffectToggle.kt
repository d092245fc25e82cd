package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Pure DataStore mutation that toggles a favorite effect type, used by
 * SettingsRepository.toggleFavoriteEffect.
 */
internal class FavoriteEffectToggle(private val effectType: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        val current = prefs[SettingsPreferenceKeys.FAVORITE_EFFECTS] ?: emptySet()
        // A missing key counts as an empty set. Present types are removed and absent ones added,
        // so toggling twice restores the set.
        prefs[SettingsPreferenceKeys.FAVORITE_EFFECTS] = if (effectType in current) {
            current - effectType
        } else {
            current + effectType
        }
    }
}
