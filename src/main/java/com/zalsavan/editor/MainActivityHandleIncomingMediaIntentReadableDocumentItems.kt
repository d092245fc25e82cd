/*
 * Reads document items from a media intent through the shared readableIncomingDocumentItems
 * helper.
 */
package com.zalsavan.editor

import android.content.Intent
import com.zalsavan.editor.engine.IncomingDocumentItem

internal fun MainActivity.readableDocumentItemsFromMediaIntent(intent: Intent): List<IncomingDocumentItem> {
    return readableIncomingDocumentItems(intent)
}
