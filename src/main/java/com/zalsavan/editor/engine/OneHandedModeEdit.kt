/*
 * Sets the one-handed mode flag to the given Boolean, replacing any earlier stored value under
 * that key.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class OneHandedModeEdit(private val value: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.ONE_HANDED_MODE] = value
    }
}
