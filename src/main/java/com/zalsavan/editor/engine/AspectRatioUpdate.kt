/*
 * Stores an AspectRatio into the ASPECT_RATIO preference when invoked on a mutable DataStore
 * snapshot.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences
import com.zalsavan.editor.model.AspectRatio

/** Pure DataStore mutation for SettingsRepository.updateAspectRatio. */
internal class AspectRatioUpdate(private val value: AspectRatio) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        // Saves the enum constant's name as a string, so renaming a constant stops it matching
        // values already stored.
        prefs[SettingsPreferenceKeys.ASPECT_RATIO] = value.name
    }
}
