/*
 * Bundles a scan's coroutine scope, shared Compose state holders and analysis inputs into a
 * no-argument function that calls startScan, so a caller can trigger a scan without carrying nine
 * arguments.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.zalsavan.editor.engine.MediaDiagnostic
import com.zalsavan.editor.engine.MediaRelinkProbe
import com.zalsavan.editor.engine.ProjectMediaAsset
import com.zalsavan.editor.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private class StartScanAction(
    private val scanScope: CoroutineScope,
    private val scanGeneration: MutableLongState,
    private val scanState: MutableState<MediaScanState>,
    private val scanJob: MutableState<Job?>,
    private val context: Context,
    private val tracks: List<Track>,
    private val persistedMediaAssets: List<ProjectMediaAsset>,
    private val relinkReports: Map<String, MediaRelinkProbe.ClipRelinkReport>,
    private val diagnostics: List<MediaDiagnostic>
) : () -> Unit {
    /**
     * Repeated invocations scan the lists and map given to the constructor while writing to the
     * same scanState, scanGeneration and scanJob holders.
     */
    override fun invoke() {
        startScan(
            scanScope = scanScope,
            scanGeneration = scanGeneration,
            scanState = scanState,
            scanJob = scanJob,
            context = context,
            tracks = tracks,
            persistedMediaAssets = persistedMediaAssets,
            relinkReports = relinkReports,
            diagnostics = diagnostics
        )
    }
}
