/*
 * Writes the editor mode string exactly as passed; this edit block does no trimming or checking of
 * it.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class EditorModeEdit(
    private val normalized: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.EDITOR_MODE] = normalized
    }
}
