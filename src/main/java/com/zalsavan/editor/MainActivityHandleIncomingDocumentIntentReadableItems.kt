/*
 * Returns readable incoming document items from a document intent by delegating to
 * readableIncomingDocumentItems.
 */
package com.zalsavan.editor

import android.content.Intent
import com.zalsavan.editor.engine.IncomingDocumentItem

internal fun MainActivity.readableItemsFromDocumentIntent(intent: Intent): List<IncomingDocumentItem> {
    return readableIncomingDocumentItems(intent)
}
