/*
 * Sets the haptic preference flag to the given Boolean, replacing any earlier value under that key
 * when invoked.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class HapticEnabledEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.HAPTIC_ENABLED] = enabled
    }
}
