package com.zalsavan.editor.ai

import android.content.Context
import com.zalsavan.editor.engine.segmentation.SegmentationEngine
import com.zalsavan.editor.engine.whisper.WhisperEngine
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AiFeatures @Inject constructor(
    @ApplicationContext context: Context,
    whisperEngine: WhisperEngine,
    segmentationEngine: SegmentationEngine
)
