/*
 * Sets the proxy flag to the given Boolean, replacing any earlier value stored under that key when
 * invoked.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class ProxyEnabledEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.PROXY_ENABLED] = enabled
    }
}
