/*
 * Maps a Preferences flow to recent-effect lists; each collect subscribes upstream with a fresh
 * RecentEffectsCollector wrapping the caller's collector.
 */
package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentEffectsFlowMap(
    private val upstream: Flow<Preferences>
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(RecentEffectsCollector(collector))
    }
}
