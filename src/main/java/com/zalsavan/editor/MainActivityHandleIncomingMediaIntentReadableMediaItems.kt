/*
 * Reads media items from a media intent by delegating to readableIncomingMediaItems.
 */
package com.zalsavan.editor

import android.content.Intent
import com.zalsavan.editor.engine.IncomingMediaItem

internal fun MainActivity.readableMediaItemsFromMediaIntent(intent: Intent): List<IncomingMediaItem> {
    return readableIncomingMediaItems(intent)
}
