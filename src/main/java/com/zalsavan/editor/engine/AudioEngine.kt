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
) {
    /** The format most of [formats] (by clip id) share, ties to the higher rate and channel count, and the clips off it. */
    internal fun buildConformanceReport(formats: Map<String, AudioFormatInfo>): AudioConformanceReport {
        val target = formats.values.groupingBy { it.sampleRate to it.channelCount }.eachCount()
            .maxWith(compareBy<Map.Entry<Pair<Int, Int>, Int>> { it.value }.thenBy { it.key.first }.thenBy { it.key.second }).key
        return AudioConformanceReport(
            sampleRate = target.first,
            channelCount = target.second,
            nonConformingClipIds = formats.filterValues { (it.sampleRate to it.channelCount) != target }.keys
        )
    }
}
