package com.zalsavan.editor.engine

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Remove the tracked thumbnail cache size.
 */
suspend fun MutablePreferences.clearThumbnailCacheSize() {
    // Afterwards, reading this key returns null rather than zero.
    remove(SettingsPreferenceKeys.THUMBNAIL_CACHE_SIZE_MB)
}
