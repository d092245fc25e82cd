package com.zalsavan.editor.ui.editor

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.ExportHistoryStatus
import com.zalsavan.editor.engine.ExportStageException
import com.zalsavan.editor.engine.ExportState
import com.zalsavan.editor.engine.ExportStorageException
import com.zalsavan.editor.engine.MediaHealthReport
import com.zalsavan.editor.engine.exportStorageFailureMessage
import com.zalsavan.editor.engine.writeUtf8TextAtomically
import com.zalsavan.editor.model.BatchExportItem
import com.zalsavan.editor.model.BatchExportStatus
import com.zalsavan.editor.model.ExportConfig
import java.io.File
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The export's other outputs on ExportDelegate: audio failures, the batch queue, the gallery.

private const val TAG = "ExportDelegate"

/** A note from the engine about an audio export (a fallback it took), shown under the export's status. */
internal fun ExportDelegate.reportExportWarning(message: String) = onExportMessage(message)

/** An audio-only or stems export failed: its error is shown, and kept in the history and the incidents. */
internal fun ExportDelegate.recordAudioExportFailure(
    throwable: Throwable,
    stateSnapshot: EditorState,
    configSnapshot: ExportConfig,
    totalDurationMs: Long,
    startedAtMs: Long,
    healthReport: MediaHealthReport
) {
    val message = when (throwable) {
        is ExportStorageException -> exportStorageFailureMessage(appContext, throwable.failure)
        is ExportStageException -> throwable.message
        else -> exportFailureText(videoEngine.exportFailureCause.value)
    }
    stateFlow.update { it.copy(export = it.export.copy(state = ExportState.ERROR, errorMessage = message, backgroundState = null)) }
    val detail = throwable.message ?: throwable.javaClass.simpleName
    recordExportHistory(
        project = stateSnapshot, status = ExportHistoryStatus.FAILED, startedAtMs = startedAtMs, outputFile = null, config = configSnapshot,
        errorMessage = message, errorDetail = "Audio export failed: $detail", sourceDurationMs = totalDurationMs, healthReport = healthReport
    )
    recordExportIncident(stateSnapshot, "audio", throwable, detail, configSnapshot, totalDurationMs, startedAtMs, healthReport)
}

/**
 * Queues one export per config of [configs] and runs them one after another into [outputDir], each
 * as the export sheet's export with that config; the queue shows each item's progress and outcome.
 * The sheet's own config is given back when the batch ends; a cancel stops the batch.
 */
fun ExportDelegate.startBatchExport(outputDir: File, configs: List<ExportConfig>) {
    val current = stateFlow.value
    if (configs.isEmpty() || !current.hasProject || batchJob?.isActive == true || current.exportState == ExportState.EXPORTING) return
    val items = configs.map { BatchExportItem(config = it) }
    updateBatchQueue { items }
    batchJob = scope.launch {
        try {
            items.forEach { runBatchItem(it, outputDir) }
        } finally {
            updateBatchQueue { queue ->
                queue.map { if (it.status == BatchExportStatus.QUEUED || it.status == BatchExportStatus.EXPORTING) it.copy(status = BatchExportStatus.CANCELLED) else it }
            }
            updateExportConfig(current.exportConfig)
        }
    }
}

private suspend fun ExportDelegate.runBatchItem(item: BatchExportItem, outputDir: File) {
    updateBatchQueue { queue -> queue.map { if (it.id == item.id) it.copy(status = BatchExportStatus.EXPORTING) else it } }
    updateExportConfig(item.config)
    startExport(outputDir)
    val progress = scope.launch(block = ExportProgressJob(this, item))
    val (state, needsReview) = try {
        BatchExportOutcomeFlow(flow { stateFlow.collect(StartBatchExportMapCollector(this)) }).first(BatchOutcomeMapper())
    } finally {
        progress.cancel()
    }
    if (needsReview) dismissPendingExport()
    val export = stateFlow.value.export
    updateBatchQueue { queue ->
        queue.map {
            if (it.id != item.id) it else it.copy(
                status = when {
                    needsReview -> BatchExportStatus.NEEDS_REVIEW
                    state == ExportState.COMPLETE -> BatchExportStatus.DONE
                    else -> BatchExportStatus.FAILED
                },
                progress = if (state == ExportState.COMPLETE) 1f else it.progress,
                outputPath = export.outputPath.takeIf { state == ExportState.COMPLETE },
                errorMessage = export.errorMessage.takeIf { state == ExportState.ERROR }
            )
        }
    }
}

/** Changes the batch queue; the plan is written down too unless [persist] is false. */
internal fun ExportDelegate.updateBatchQueue(persist: Boolean = true, transform: (List<BatchExportItem>) -> List<BatchExportItem>) {
    stateFlow.update { it.copy(batchQueue = transform(it.batchQueue)) }
    if (persist) persistBatchPlan()
}

/** Writes the batch queue (each item's id, status, progress and file) to `batch_exports/<project>.json`. */
internal fun ExportDelegate.persistBatchPlan() {
    val current = stateFlow.value
    val plan = JSONArray(current.batchQueue.map {
        JSONObject().put("id", it.id).put("status", it.status.name).put("progress", it.progress.toDouble()).put("outputPath", it.outputPath ?: JSONObject.NULL)
    })
    runCatching { File(appContext.filesDir, "batch_exports/${current.project.id}.json").writeUtf8TextAtomically(plan.toString()) }
        .onFailure { AppLog.w(TAG, "Batch plan not written", it) }
}

/** Copies the finished export into the device's gallery and says where it went, or why it could not. */
fun ExportDelegate.saveToGallery() {
    val path = stateFlow.value.export.outputPath ?: return showSavedToast(null)
    scope.launch {
        try {
            showSavedToast(resolveSavedMessage(path))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.e(TAG, "Saving to the gallery failed", e)
            showSaveFailedToast()
        }
    }
}

/**
 * Adds [file] to the media store, a video under Movies/CaptionCut, an M4A under Music/CaptionCut,
 * and gives the message that says so.
 */
internal suspend fun ExportDelegate.saveExportedFile(file: File): String = withContext(Dispatchers.IO) {
    val audio = file.extension == "m4a"
    val folder = (if (audio) Environment.DIRECTORY_MUSIC else Environment.DIRECTORY_MOVIES) + "/CaptionCut"
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        put(MediaStore.MediaColumns.MIME_TYPE, if (audio) "audio/mp4" else if (file.extension == "webm") "video/webm" else "video/mp4")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
    }
    val resolver = appContext.contentResolver
    val collection = if (audio) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val uri = resolver.insert(collection, values) ?: throw IOException("The media store took no row")
    try {
        (resolver.openOutputStream(uri) ?: throw IOException("The media store row can't be written")).use { out -> file.inputStream().use { it.copyTo(out) } }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
        }
    } catch (e: Exception) {
        resolver.delete(uri, null, null)
        throw e
    }
    text(R.string.export_saved_to_gallery_toast, "$folder/${file.name}")
}
