package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pass-through FlowCollector that maps every emitted [Preferences]
 * snapshot through [mapPreferencesToAppSettings] before forwarding to
 * the downstream collector.
 */
internal class AppSettingsFlowCollector(
    private val downstream: FlowCollector<AppSettings>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Mapping runs inline in emit, so an exception from the mapper ends the upstream
        // collection.
        downstream.emit(mapPreferencesToAppSettings(value))
    }
}
