package com.zalsavan.editor.ui.mediapicker

import android.net.Uri

/**
 * captureTimeMs may be null, so readers must handle selections without capture time.
 */
data class MediaPickerSelection(
    val id: String,
    val uri: Uri,
    val mediaType: String,
    val displayName: String,
    val captureTimeMs: Long?,
    /** The app's own copy once the item is imported; null before. */
    val managedUri: Uri? = null
)
