/*
 * Passes a staged sequence's persisted URI list to the shared permission-release helper.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri

internal suspend fun stagedSequenceRelease(context: Context, persistedUris: List<Uri>) {
    releasePersistedReadPermissions(context, persistedUris)
}
