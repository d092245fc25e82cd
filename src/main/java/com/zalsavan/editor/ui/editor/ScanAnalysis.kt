/*
 * Holds the inputs for a media scan. On analyze it indexes the diagnostics by URI, then passes
 * everything to analyzeMediaAssets and returns that function's MediaScanResult.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import com.zalsavan.editor.engine.MediaDiagnostic
import com.zalsavan.editor.engine.MediaRelinkProbe
import com.zalsavan.editor.engine.ProjectMediaAsset
import com.zalsavan.editor.model.Track

internal class ScanAnalysis(
    private val context: Context,
    private val tracks: List<Track>,
    private val persistedMediaAssets: List<ProjectMediaAsset>,
    private val relinkReports: Map<String, MediaRelinkProbe.ClipRelinkReport>,
    private val diagnostics: List<MediaDiagnostic>
) {
    /**
     * Rebuilds the URI map on each call; diagnostics with URIs A, B, A give a two-entry map where
     * A holds the third.
     */
    fun analyze(): MediaScanResult {
        // Later diagnostics for the same URI replace earlier ones.
        val diagnosticsByUri = diagnostics.associateBy { it.uri }
        return analyzeMediaAssets(
            context = context,
            tracks = tracks,
            persistedMediaAssets = persistedMediaAssets,
            relinkReports = relinkReports,
            diagnosticsByUri = diagnosticsByUri
        )
    }
}
