/*
 * Builds the container metadata entries taken from the source media of the given tracks for an
 * export.
 */
package com.zalsavan.editor.engine

import androidx.media3.common.Metadata

import com.zalsavan.editor.model.ExportConfig
import com.zalsavan.editor.model.Track

internal suspend fun sourceMetadataEntries(
    config: ExportConfig,
    engine: VideoEngine,
    tracks: List<Track>
): List<Metadata.Entry> {
    // Scrubbing returns early, before any probe, so the policy below is always called with
    // scrubMetadata false.
    if (config.scrubMetadata) return emptyList()
    // The probe reads the tracks' sources through the engine's context, which is why this function
    // suspends.
    val sourceMetadata = SourceMetadataProbe(engine.context).probe(tracks)
    return SourceMetadataPolicy.entriesFor(
        sourceMetadata,
        config.scrubMetadata,
        config.preserveSourceLocationMetadata,
        config.preserveSourceStreamMetadata
    )
}
