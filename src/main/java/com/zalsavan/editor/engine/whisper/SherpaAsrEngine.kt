package com.zalsavan.editor.engine.whisper

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SherpaAsrEngine @Inject constructor(
    @ApplicationContext context: Context,
    whisperEngine: WhisperEngine
)
