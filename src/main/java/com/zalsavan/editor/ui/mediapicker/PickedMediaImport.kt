/*
 * Copies one picked URI into managed storage, then gives up its persisted read permission.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.engine.IngestResult
import com.zalsavan.editor.engine.importUriToManagedMediaWithProgress
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun pickedMediaImport(
    context: Context,
    uri: Uri,
    mediaType: String,
    operationContext: CoroutineContext
): IngestResult {
    return try {
        // The import is asked to stop once the operation's coroutine is no longer active.
        importUriToManagedMediaWithProgress(
            context = context,
            pickedUri = uri,
            mediaType = mediaType,
            isCancellationRequested = { !operationContext.isActive }
        )
    } finally {
        // The read permission is released even when the import fails or is cancelled.
        withContext(NonCancellable) {
            // NonCancellable lets this suspending call run inside a coroutine that is already
            // cancelled, where it would otherwise throw before releasing.
            pickedMediaRelease(context, uri)
        }
    }
}
