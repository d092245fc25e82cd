/*
 * Releases one picked URI's persisted read permission through the shared helper.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri

internal suspend fun pickedMediaRelease(context: Context, uri: Uri) {
    releasePersistedReadPermission(context, uri)
}
