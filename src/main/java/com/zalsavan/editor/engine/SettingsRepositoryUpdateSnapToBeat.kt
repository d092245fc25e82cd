/*
 * Writes the snap-to-beat flag into a preferences edit.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Persist the snap-to-beat preference. */
internal fun MutablePreferences.updateSnapToBeat(enabled: Boolean) {
    // Overwrites any earlier value under this key.
    this[SettingsPreferenceKeys.SNAP_TO_BEAT] = enabled
}
