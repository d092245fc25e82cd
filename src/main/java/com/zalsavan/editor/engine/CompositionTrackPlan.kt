/*
 * Bundles the selected visual and audio tracks, the soloed track ids and the total duration in
 * milliseconds.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Track

internal data class CompositionTrackPlan(
    val visualTracks: List<Track>,
    val audioTracks: List<Track>,
    val soloTrackIds: Set<String>,
    val durationMs: Long
)
