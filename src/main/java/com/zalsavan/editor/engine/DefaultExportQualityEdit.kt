/*
 * Writes the given export quality string under the default export quality key unchanged, as a
 * suspend edit block over mutable preferences.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class DefaultExportQualityEdit(
    private val validated: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.DEFAULT_EXPORT_QUALITY] = validated
    }
}
