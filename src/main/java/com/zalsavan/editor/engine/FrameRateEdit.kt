/*
 * Stores the frame rate integer exactly as passed, with no clamping or range check inside this
 * edit block.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

internal class FrameRateEdit(private val validated: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsPreferenceKeys.FRAME_RATE] = validated
    }
}
