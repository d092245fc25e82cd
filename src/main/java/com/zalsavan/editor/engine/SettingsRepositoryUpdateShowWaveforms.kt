/*
 * Writes the show-waveforms flag into a preferences edit.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Persist the show-waveforms preference. */
internal fun MutablePreferences.updateShowWaveforms(enabled: Boolean) {
    // The boolean is stored as is, with no conversion.
    this[SettingsPreferenceKeys.SHOW_WAVEFORMS] = enabled
}
