/*
 * Copies a list of picked media into managed storage one item at a time, after one free-space
 * check for the whole batch. Around each item it switches to the main thread to update the shared
 * operationState, so the picker can show per-item progress. Cancellation ends the batch with an
 * exception, while a lack of space returns what was copied so far.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zalsavan.editor.engine.IngestResult
import com.zalsavan.editor.engine.importUriToManagedMediaWithProgress
import com.zalsavan.editor.engine.insufficientSpaceFor
import com.zalsavan.editor.engine.querySourceSize
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun confirmSequenceImport(
    selections: List<MediaPickerSelection>,
    context: Context,
    operationContext: CoroutineContext,
    operationState: MutableState<MediaPickerOperationState?>
): MediaPickerBatchImportResult {
    // Negative sizes count as zero, so sizes of 10, -1 and 5 bytes give a total of 15.
    val totalSize = selections.sumOf { querySourceSize(context, it.uri).coerceAtLeast(0L) }
    insufficientSpaceFor(context, totalSize)?.let { result ->
        return MediaPickerBatchImportResult(emptyList(), result)
    }

    val imported = mutableListOf<MediaPickerSelection>()
    selections.forEachIndexed { index, selection ->
        if (!operationContext.isActive) throw CancellationException("Media import cancelled")
        withContext(Dispatchers.Main.immediate) {
            showSequenceItemStart(index, selections, operationState)
        }
        val result = importUriToManagedMediaWithProgress(
            context = context,
            pickedUri = selection.uri,
            mediaType = selection.mediaType,
            isCancellationRequested = { !operationContext.isActive }
        )
        when (result) {
            is IngestResult.Success -> imported.add(selection.copy(managedUri = result.managedUri))
            is IngestResult.Cancelled -> throw CancellationException("Media import cancelled")
            is IngestResult.InsufficientSpace -> {
                // Items already copied are returned with the space result, and later selections
                // are not attempted.
                return MediaPickerBatchImportResult(imported.toList(), result)
            }
            // Failed selections are skipped; the rest of the batch continues.
            is IngestResult.Failed -> Unit
        }
        // This also runs for failed items, so progress still moves past skipped selections.
        withContext(Dispatchers.Main.immediate) {
            showSequenceItemDone(index, selections, operationState)
        }
    }
    return MediaPickerBatchImportResult(imported)
}
