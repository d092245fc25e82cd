package com.zalsavan.editor.ui.editor

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.CaptionCutLimits
import com.zalsavan.editor.engine.MediaDiagnostic
import com.zalsavan.editor.engine.MediaRelinkProbe
import com.zalsavan.editor.engine.ProjectMediaAsset
import com.zalsavan.editor.model.Track
import java.io.FileNotFoundException
import kotlin.math.abs
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How a project's media file stands. */
enum class MediaAssetStatus {
    /** It opens and is as long as its clips recorded. */
    HEALTHY,
    /** It opens, but its length is not the one its clips recorded, or it can't be read as media. */
    CHANGED,
    /** It can't be opened (deleted, moved, or its provider refuses). */
    MISSING
}

/**
 * One media file of the project as the media manager lists it: the clips that use it, how it
 * stands, a diagnostic found for it, and whether a relink brought any of its clips to it.
 */
data class MediaAsset(
    val id: String,
    val uri: Uri,
    val fileName: String,
    val clipIds: List<String>,
    val status: MediaAssetStatus,
    val diagnostic: MediaDiagnostic? = null,
    val relinked: Boolean = false
)

/**
 * Checks each media file the timeline's clips use, and each of [persistedMediaAssets] (the
 * project's media list) beside them: missing, changed (its length differs from the one its clips
 * recorded by more than the container tolerance) or healthy. A provider that refuses a file is
 * reported as an issue too.
 */
internal fun analyzeMediaAssets(
    context: Context,
    tracks: List<Track>,
    persistedMediaAssets: List<ProjectMediaAsset>,
    relinkReports: Map<String, MediaRelinkProbe.ClipRelinkReport>,
    diagnosticsByUri: Map<Uri, MediaDiagnostic>
): MediaScanResult {
    val clipsByUri = tracks.flatMap { it.clips }.groupBy { it.sourceUri }
    val persistedByUri = persistedMediaAssets.associateBy { it.uri }
    val issues = mutableListOf<MediaScanIssue>()
    val assets = (clipsByUri.keys + persistedByUri.keys).map { uri ->
        val clips = clipsByUri[uri].orEmpty()
        val persisted = persistedByUri[uri]
        val id = persisted?.id ?: uri.toString()
        val fileName = persisted?.displayName ?: uri.lastPathSegment.orEmpty().substringAfterLast('/')
        val status = try {
            context.contentResolver.openInputStream(uri)?.close() ?: throw FileNotFoundException(uri.toString())
            val durationMs = runCatching { mediaDurationMs(context, uri) }.getOrNull()
            val changed = durationMs == null || clips.any {
                abs(it.sourceDurationMs - durationMs) > CaptionCutLimits.CONTAINER_METADATA_TOLERANCE_MS
            }
            if (changed) MediaAssetStatus.CHANGED else MediaAssetStatus.HEALTHY
        } catch (e: FileNotFoundException) {
            MediaAssetStatus.MISSING
        } catch (e: SecurityException) {
            AppLog.w(TAG, "The provider refused $uri", e)
            issues += MediaScanIssue(id, fileName, MediaScanIssueKind.PROVIDER_FAILURE)
            MediaAssetStatus.MISSING
        }
        MediaAsset(
            id = id,
            uri = uri,
            fileName = fileName,
            clipIds = clips.map { it.id },
            status = status,
            diagnostic = diagnosticsByUri[uri],
            relinked = clips.any { it.id in relinkReports }
        )
    }
    return MediaScanResult(assets, issues)
}

private fun mediaDurationMs(context: Context, uri: Uri): Long? {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(context, uri)
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
    } finally {
        retriever.release()
    }
}

/**
 * Scans the media in [scanScope] off the main thread (one scan at a time: a new one replaces the
 * running one). [scanState] shows Scanning with the last result, then Ready, or Failed keeping the
 * last result; a scan that [scanGeneration] no longer names (cancelled or replaced) changes nothing.
 */
internal fun startScan(
    scanScope: CoroutineScope,
    scanGeneration: MutableLongState,
    scanState: MutableState<MediaScanState>,
    scanJob: MutableState<Job?>,
    context: Context,
    tracks: List<Track>,
    persistedMediaAssets: List<ProjectMediaAsset>,
    relinkReports: Map<String, MediaRelinkProbe.ClipRelinkReport>,
    diagnostics: List<MediaDiagnostic>
) {
    scanJob.value?.cancel()
    val generation = scanGeneration.longValue + 1
    scanGeneration.longValue = generation
    scanState.value = MediaScanState.Scanning(scanState.value.result)
    val analysis = ScanAnalysis(context, tracks, persistedMediaAssets, relinkReports, diagnostics)
    scanJob.value = scanScope.launch {
        val next = try {
            MediaScanState.Ready(withContext(Dispatchers.IO) { analysis.analyze() })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.e(TAG, "Media scan failed", e)
            MediaScanState.Failed(scanState.value.result)
        }
        if (scanGeneration.longValue == generation) {
            scanState.value = next
            scanJob.value = null
        }
    }
}

/** Stops the running scan; the state shows Cancelled with the last result. */
internal fun cancelScan(scanState: MutableState<MediaScanState>, scanGeneration: MutableLongState, scanJob: MutableState<Job?>) {
    scanGeneration.longValue += 1
    scanJob.value?.cancel()
    scanJob.value = null
    scanState.value = MediaScanState.Cancelled(scanState.value.result)
}

private const val TAG = "MediaScan"
