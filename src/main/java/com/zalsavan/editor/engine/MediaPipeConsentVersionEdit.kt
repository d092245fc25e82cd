/*
 * Stores the consent version number, raising any negative value to zero before writing.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class MediaPipeConsentVersionEdit(private val value: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // For example, -3 is saved as 0, while 2 stays 2.
        preferences[SettingsPreferenceKeys.MEDIA_PIPE_CONSENT_VERSION] = value.coerceAtLeast(0)
    }
}
