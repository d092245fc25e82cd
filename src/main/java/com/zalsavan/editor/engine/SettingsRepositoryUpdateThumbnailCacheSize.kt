package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/** Persist the thumbnail-cache size, clamped to 32..512 MB. */
internal fun MutablePreferences.updateThumbnailCacheSize(sizeMb: Int) {
    // Out-of-range input is clamped rather than rejected: 10 stores 32, 1000 stores 512.
    this[SettingsPreferenceKeys.THUMBNAIL_CACHE_SIZE_MB] = sizeMb.coerceIn(
        32,
        512
    )
}
