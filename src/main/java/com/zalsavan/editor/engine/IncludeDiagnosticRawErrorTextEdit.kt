/*
 * Records whether diagnostics include raw error text, overwriting any earlier value under that key
 * each time it runs.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class IncludeDiagnosticRawErrorTextEdit(private val value: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.INCLUDE_DIAGNOSTIC_RAW_ERROR_TEXT] = value
    }
}
