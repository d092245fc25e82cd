/*
 * Wraps a downstream set collector so each upstream Preferences value emits its favorite effects,
 * or an empty set when unset.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class FavoriteEffectsCollector<T>(
    private val collector: FlowCollector<Set<String>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as Preferences)[SettingsPreferenceKeys.FAVORITE_EFFECTS] ?: emptySet())
    }
}
