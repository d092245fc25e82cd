package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Persist whether update checks are enabled. */
internal fun MutablePreferences.updateUpdateCheckEnabled(enabled: Boolean) {
    // Replaces any earlier value under this key.
    this[SettingsPreferenceKeys.UPDATE_CHECK_ENABLED] = enabled
}
