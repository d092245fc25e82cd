/*
 * Turns each Preferences value into the stored recent-effects list and passes it downstream.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class RecentEffectsCollector<T>(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        val raw = prefs[SettingsPreferenceKeys.RECENT_EFFECTS] ?: ""
        // Blank pieces are dropped, so an unset value gives an empty list and "a,,b" gives [a, b].
        val parsed = raw.split(",").filter { it.isNotBlank() }
        collector.emit(parsed)
    }
}
