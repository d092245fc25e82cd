/*
 * Hands a set of persisted URIs to the shared read-permission release helper.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri

internal suspend fun confirmSequenceRelease(context: Context, persistedUris: Set<Uri>) {
    releasePersistedReadPermissions(context, persistedUris)
}
