/*
 * Imports one item from a drag and drop. It picks the earliest captured of the dropped URIs,
 * checks free space for that item alone, then copies it. It returns the outcome together with the
 * item's media type.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.engine.IngestResult
import com.zalsavan.editor.engine.importUriToManagedMediaWithProgress
import com.zalsavan.editor.engine.insufficientSpaceFor
import com.zalsavan.editor.engine.querySourceSize
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.isActive

internal suspend fun droppedMediaImport(
    context: Context,
    uris: List<Uri>,
    operationContext: CoroutineContext
): Pair<IngestResult, String> {
    // An empty list leaves nothing for first() to return, so first() throws.
    val ordered = sortMediaChronologically(context, uris)
    // Of several dropped items, the earliest captured is imported.
    val uri = ordered.first()
    val mediaType = resolvePickedMediaType(context, uri, "video")
    val requiredBytes = querySourceSize(context, uri).coerceAtLeast(0L)
    // When space is short, the space result is returned and no copy is started.
    val result = insufficientSpaceFor(context, requiredBytes) ?: importUriToManagedMediaWithProgress(
        context = context,
        pickedUri = uri,
        mediaType = mediaType,
        isCancellationRequested = { !operationContext.isActive }
    )
    return result to mediaType
}
