/*
 * Writes the snap-to-marker flag into a preferences edit.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Persist the snap-to-marker preference. */
internal fun MutablePreferences.updateSnapToMarker(enabled: Boolean) {
    // The flag is stored directly as a boolean.
    this[SettingsPreferenceKeys.SNAP_TO_MARKER] = enabled
}
