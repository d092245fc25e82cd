/*
 * Stores the default track height integer, clamped into the range 48 to 120.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class DefaultTrackHeightEdit(private val value: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // For example, 30 is saved as 48, 200 as 120, and 64 unchanged.
        preferences[SettingsPreferenceKeys.DEFAULT_TRACK_HEIGHT] = value.coerceIn(48, 120)
    }
}
