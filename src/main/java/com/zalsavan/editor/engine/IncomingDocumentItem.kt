package com.zalsavan.editor.engine

import android.net.Uri

/**
 * A non-media file sent to the app, with its MIME type when one is known.
 */
data class IncomingDocumentItem(val uri: Uri, val mimeType: String?)
