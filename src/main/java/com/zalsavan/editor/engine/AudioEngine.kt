package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * File-private, so other files may declare their own TAG without clashing.
 */
private const val TAG = "AudioEngine"

@Singleton
class AudioEngine @Inject constructor(
    @ApplicationContext context: Context,
    memoryTrimRegistry: MemoryTrimRegistry
)
