package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The folder that holds the app's own copies of imported media ("managed media"). */
fun managedMediaDir(context: Context): File = File(context.filesDir, "media").apply { mkdirs() }

/** How copying one picked item into managed media ended. */
sealed interface IngestResult {
    data class Success(val managedUri: Uri) : IngestResult
    data object Cancelled : IngestResult
    data class InsufficientSpace(val requiredBytes: Long, val availableBytes: Long) : IngestResult
    data class Failed(val error: Throwable?) : IngestResult
}

/** The item's size in bytes as its provider or file reports it; -1 when unknown. */
fun querySourceSize(context: Context, uri: Uri): Long {
    if (uri.scheme == "file") return uri.path?.let { File(it).takeIf(File::isFile)?.length() } ?: -1L
    return runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else -1L
        }
    }.getOrNull() ?: -1L
}

/** InsufficientSpace when managed media's volume has less than [requiredBytes] available; null when the copy fits. */
fun insufficientSpaceFor(context: Context, requiredBytes: Long): IngestResult? {
    val available = managedMediaDir(context).usableSpace
    return if (available < requiredBytes) {
        IngestResult.InsufficientSpace(requiredBytes, available)
    } else {
        null
    }
}

/**
 * Copies [pickedUri] into managed media under a new name that keeps the source's extension (from
 * its MIME type, else [mediaType]'s default), checking [isCancellationRequested] between chunks.
 * A partial copy is removed on failure or cancellation.
 */
suspend fun importUriToManagedMediaWithProgress(
    context: Context,
    pickedUri: Uri,
    mediaType: String,
    isCancellationRequested: () -> Boolean
): IngestResult = withContext(Dispatchers.IO) {
    val extension = context.contentResolver.getType(pickedUri)
        ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        ?: pickedUri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() && it.length <= 5 }
        ?: if (mediaType == "video") "mp4" else "bin"
    val target = File(managedMediaDir(context), "${UUID.randomUUID()}.$extension")
    try {
        val input = context.contentResolver.openInputStream(pickedUri)
            ?: return@withContext IngestResult.Failed(null)
        input.use { source ->
            target.outputStream().use { sink ->
                val buffer = ByteArray(COPY_CHUNK_BYTES)
                while (true) {
                    if (isCancellationRequested()) {
                        target.delete()
                        return@withContext IngestResult.Cancelled
                    }
                    val read = source.read(buffer)
                    if (read < 0) break
                    sink.write(buffer, 0, read)
                }
            }
        }
        IngestResult.Success(Uri.fromFile(target))
    } catch (e: Exception) {
        target.delete()
        AppLog.e("MediaImport", "Copy into managed media failed", e)
        IngestResult.Failed(e)
    }
}

private const val COPY_CHUNK_BYTES = 64 * 1024
