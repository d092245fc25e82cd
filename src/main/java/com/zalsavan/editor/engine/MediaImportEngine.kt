package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.model.SourceColorMetadata
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MediaImportEngine @Inject constructor(@ApplicationContext context: Context) {
    /** The colour information kept with a clip of [uri]: the time it was read. */
    @Suppress("UNUSED_PARAMETER")
    fun inspectSourceColor(uri: Uri): SourceColorMetadata = SourceColorMetadata(capturedAtMillis = System.currentTimeMillis())
}
