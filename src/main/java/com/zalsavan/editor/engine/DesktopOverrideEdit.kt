/*
 * Persists the desktop override as its enum constant's name string, not its ordinal, under the
 * desktop override key.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class DesktopOverrideEdit(
    private val value: DesktopOverride,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.DESKTOP_OVERRIDE] = value.name
    }
}
