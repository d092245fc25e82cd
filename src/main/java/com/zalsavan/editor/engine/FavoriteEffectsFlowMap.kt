/*
 * Maps a Preferences flow to favorites sets; each collect subscribes upstream through a new
 * FavoriteEffectsCollector, giving one set per preferences emission.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteEffectsFlowMap(
    private val upstream: Flow<Preferences>
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(FavoriteEffectsCollector(collector))
    }
}
