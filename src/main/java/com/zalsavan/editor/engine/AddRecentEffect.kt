/*
 * Records an effect type as most recent in a comma-joined preference string, dropping its earlier
 * copy.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.addRecentEffect(effectType: String) {
    val current = (get(SettingsPreferenceKeys.RECENT_EFFECTS) ?: "")
        .split(",")
        .filter { it.isNotBlank() && it != effectType }
    // Newest goes first; once twenty are stored, the oldest entry falls off.
    val updated = (listOf(effectType) + current).take(20)
    set(SettingsPreferenceKeys.RECENT_EFFECTS, updated.joinToString(","))
}
