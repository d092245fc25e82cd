package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

    private val ffmpegEngine = FFmpegEngine(context)

    /**
     * The loudest sample (0 to 1) of each of [peakCount] equal stretches of [uri]'s sound; the
     * stretches are as many as the sound allows when it is shorter. Throws when it can't be read.
     */
    suspend fun extractWaveform(uri: Uri, peakCount: Int): FloatArray = withContext(Dispatchers.IO) {
        val pcm = File.createTempFile("waveform-", ".pcm", ffmpegEngine.context.cacheDir)
        try {
            check(ffmpegEngine.extractPcm16le(uri, pcm, WAVEFORM_SAMPLE_RATE, 1)) { "The sound of $uri could not be read" }
            val samples = readPcm16leSamples(pcm)
            val count = peakCount.coerceIn(1, samples.size.coerceAtLeast(1))
            FloatArray(count) { index ->
                var peak = 0f
                for (i in (samples.size.toLong() * index / count).toInt() until (samples.size.toLong() * (index + 1) / count).toInt()) {
                    peak = maxOf(peak, abs(samples[i]))
                }
                peak
            }
        } finally {
            pcm.delete()
        }
    }

    private companion object {
        const val WAVEFORM_SAMPLE_RATE = 16_000
    }
}
