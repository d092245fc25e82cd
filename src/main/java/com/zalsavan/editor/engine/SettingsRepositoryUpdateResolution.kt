/*
 * Records the chosen resolution in a mutable preferences edit.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences
import com.zalsavan.editor.model.Resolution

/** Persist the selected resolution. */
internal fun MutablePreferences.updateResolution(resolution: Resolution) {
    // Kept as the name string under the RESOLUTION key, replacing any earlier value.
    this[SettingsPreferenceKeys.RESOLUTION] = resolution.name
}
