package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MediaRelinkProbe @Inject constructor(@ApplicationContext context: Context) {
    /** The clip [clipId], moved from the media at [previousUri] to that at [newUri] by a relink. */
    data class ClipRelinkReport(
        val clipId: String,
        val previousUri: Uri,
        val newUri: Uri
    )
}
