package com.zalsavan.editor.engine.segmentation

import android.content.Context
import com.zalsavan.editor.engine.MediaPipeUsageGate
import com.zalsavan.editor.engine.ModelDownloadManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SegmentationEngine @Inject constructor(
    @ApplicationContext context: Context,
    modelDownloadManager: ModelDownloadManager,
    mediaPipeGate: MediaPipeUsageGate
)
