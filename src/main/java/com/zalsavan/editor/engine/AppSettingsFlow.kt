package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper Flow that maps a [Preferences] flow through
 * [mapPreferencesToAppSettings] on every collection.
 */
internal class AppSettingsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<AppSettings> {
    /**
     * Cold flow: each collector re-collects upstream, so every Preferences snapshot is mapped
     * again per collector.
     */
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        upstream.collect(AppSettingsFlowCollector(collector))
    }
}
