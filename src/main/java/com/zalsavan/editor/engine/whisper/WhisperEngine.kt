package com.zalsavan.editor.engine.whisper

import android.content.Context
import com.zalsavan.editor.engine.ModelDownloadManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WhisperEngine @Inject constructor(
    @ApplicationContext context: Context,
    modelDownloadManager: ModelDownloadManager
)
