package com.zalsavan.editor.engine

import android.graphics.Bitmap
import android.util.LruCache

/** LRU cache for video thumbnails, sized by byte count. */
internal class ThumbnailCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    /**
     * Entries are weighed in bytes, so maxSize is a byte budget, not an entry count.
     */
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}
