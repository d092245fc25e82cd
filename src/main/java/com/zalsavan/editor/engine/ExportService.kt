package com.zalsavan.editor.engine

import android.content.Intent
import android.os.IBinder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The export service; Hilt_ExportService injects the shared VideoEngine in onCreate. It offers
 * no binding.
 */
@AndroidEntryPoint
class ExportService : Hilt_ExportService() {
    @Inject lateinit var videoEngine: VideoEngine

    override fun onBind(intent: Intent?): IBinder? = null
}
