package com.zalsavan.editor.engine

import android.net.Uri

/**
 * A media item sent to the app, with the kind its MIME type names.
 */
data class IncomingMediaItem(val uri: Uri, val kind: IncomingMediaKind)

enum class IncomingMediaKind {
    VIDEO,
    IMAGE,
    AUDIO;

    companion object {
        /** The kind for a MIME type such as "video/mp4"; null for anything that is not media. */
        fun fromMimeType(mimeType: String?): IncomingMediaKind? = when (mimeType?.substringBefore('/')) {
            "video" -> VIDEO
            "image" -> IMAGE
            "audio" -> AUDIO
            else -> null
        }
    }
}
