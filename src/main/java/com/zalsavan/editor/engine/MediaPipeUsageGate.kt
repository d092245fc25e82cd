package com.zalsavan.editor.engine

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MediaPipeUsageGate @Inject constructor(settingsRepository: SettingsRepository)
