package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.zalsavan.editor.engine.IncomingMediaKind
import com.zalsavan.editor.engine.MediaSequenceCandidate
import com.zalsavan.editor.engine.MediaSequenceOrder
import com.zalsavan.editor.engine.orderMediaSequence
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** "video", "image" or "audio" as the item's MIME type (or its file extension) names it; else [fallback]. */
internal fun resolvePickedMediaType(context: Context, uri: Uri, fallback: String): String {
    val mimeType = context.contentResolver.getType(uri)
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
    return IncomingMediaKind.fromMimeType(mimeType)?.name?.lowercase(Locale.ROOT) ?: fallback
}

/** The picked item as a selection: its name and capture time read from its provider or its metadata. */
internal suspend fun buildMediaPickerSelection(context: Context, uri: Uri, mediaType: String, id: String): MediaPickerSelection =
    withContext(Dispatchers.IO) {
        val displayName = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME) { getString(0) }
            ?: uri.lastPathSegment.orEmpty().substringAfterLast('/')
        MediaPickerSelection(id, uri, mediaType, displayName, captureTimeMs(context, uri))
    }

/** [uris], oldest capture first; those with no capture time last, in their given order. */
internal suspend fun sortMediaChronologically(context: Context, uris: List<Uri>): List<Uri> = withContext(Dispatchers.IO) {
    val candidates = uris.mapIndexed { index, uri -> MediaSequenceCandidate(index.toString(), "", captureTimeMs(context, uri)) }
    orderMediaSequence(candidates, MediaSequenceOrder.CAPTURE_TIME).map { uris[it.key.toInt()] }
}

/** Gives up the lasting read permission the picker took for [uri]; URIs that hold none are skipped. */
internal suspend fun releasePersistedReadPermission(context: Context, uri: Uri) {
    withContext(Dispatchers.IO) {
        val held = context.contentResolver.persistedUriPermissions.any { it.uri == uri && it.isReadPermission }
        if (held) context.contentResolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}

internal suspend fun releasePersistedReadPermissions(context: Context, uris: Collection<Uri>) {
    uris.forEach { releasePersistedReadPermission(context, it) }
}

/**
 * When the item was captured: the media store's date taken, else the date its container names
 * (MediaMetadataRetriever's "yyyyMMdd'T'HHmmss.SSS'Z'", in UTC); null when neither is known.
 */
private fun captureTimeMs(context: Context, uri: Uri): Long? =
    queryColumn(context, uri, MediaStore.Video.VideoColumns.DATE_TAKEN) { getLong(0) }
        ?: runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)?.let { date ->
                    SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }
                        .parse(date)?.time
                }
            } finally {
                retriever.release()
            }
        }.getOrNull()

private fun <T> queryColumn(context: Context, uri: Uri, column: String, read: Cursor.() -> T): T? =
    runCatching {
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.read() else null
        }
    }.getOrNull()
