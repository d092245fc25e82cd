package com.zalsavan.editor.engine

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CutAssistantEngine @Inject constructor(silenceDetectionEngine: SilenceDetectionEngine)
