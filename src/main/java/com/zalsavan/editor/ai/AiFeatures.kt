package com.zalsavan.editor.ai

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.engine.FFmpegEngine
import com.zalsavan.editor.engine.decodePcm16le
import com.zalsavan.editor.engine.extractPcm16le
import com.zalsavan.editor.engine.readPcm16leSamples
import com.zalsavan.editor.engine.segmentation.SegmentationEngine
import com.zalsavan.editor.engine.whisper.WhisperEngine
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.RandomAccessFile
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The editor's on-device AI: its models (Whisper, segmentation) and the auto-edit proposal. */
@Singleton
class AiFeatures @Inject constructor(
    @ApplicationContext private val context: Context,
    val whisperEngine: WhisperEngine,
    val segmentationEngine: SegmentationEngine
) {
    private val ffmpegEngine by lazy { FFmpegEngine(context) }

    /**
     * Proposes the stretches of [clips] to keep for about [targetDurationMs]. Each clip's source is
     * split into windows (autoEditWindowRanges), each scored by the loudness of its speech band
     * (radix2Fft), and the best windows are kept until the target is met, the last one cut to it.
     * HIGHLIGHT_REEL plays them best first, the other intents in source order; BEAT_SYNC cuts each
     * to whole beats of the music at [musicSourceUri] (DEGRADED without music or beats). A target
     * at least as long as the clips keeps them whole.
     */
    suspend fun generateAutoEdit(
        clips: List<AutoEditClip>,
        musicSourceUri: Uri?,
        targetDurationMs: Long,
        intent: AutoEditIntent
    ): AutoEditProposal = withContext(Dispatchers.IO) {
        val ordered = clips.filter { it.sourceEndMs > it.sourceStartMs }.sortedBy { it.sourceOrder }
        val whole = ordered.map { AutoEditSegment(it.clipId, it.clipFingerprint, it.uri, it.sourceStartMs, it.sourceEndMs) }
        if (targetDurationMs <= 0L || whole.sumOf { it.durationMs } <= targetDurationMs) {
            return@withContext AutoEditProposal(if (targetDurationMs > 0L) whole else emptyList(), targetDurationMs, intent)
        }
        var remaining = targetDurationMs
        val kept = ordered.flatMap { scoredWindows(it) }.sortedByDescending { it.score }.mapNotNull { window ->
            val length = minOf(window.durationMs, remaining).takeIf { it > 0L } ?: return@mapNotNull null
            remaining -= length
            window.copy(sourceEndMs = window.sourceStartMs + length)
        }
        val order = ordered.map { it.clipId }
        val segments = if (intent == AutoEditIntent.HIGHLIGHT_REEL) kept else {
            kept.sortedWith(compareBy({ order.indexOf(it.clipId) }, { it.sourceStartMs }))
                .fold(emptyList()) { merged, next ->
                    val last = merged.lastOrNull()
                    if (last != null && last.clipId == next.clipId && last.sourceEndMs >= next.sourceStartMs) {
                        merged.dropLast(1) + last.copy(sourceEndMs = maxOf(last.sourceEndMs, next.sourceEndMs))
                    } else merged + next
                }
        }
        if (intent != AutoEditIntent.BEAT_SYNC) return@withContext AutoEditProposal(segments, targetDurationMs, intent)
        val beatMs = musicSourceUri?.let { beatPeriodMs(it, targetDurationMs) }
            ?: return@withContext AutoEditProposal(segments, targetDurationMs, intent, AutoEditBeatSupport.DEGRADED)
        AutoEditProposal(
            segments.map { it.copy(sourceEndMs = it.sourceStartMs + (it.durationMs / beatMs).coerceAtLeast(1L) * beatMs) }
                .map { segment -> segment.copy(sourceEndMs = minOf(segment.sourceEndMs, ordered.first { it.clipId == segment.clipId }.sourceEndMs)) },
            targetDurationMs, intent, AutoEditBeatSupport.ALIGNED
        )
    }

    /** [clip]'s windows with their scores; all score alike when its sound can't be read. */
    private suspend fun scoredWindows(clip: AutoEditClip): List<AutoEditSegment> {
        val pcm = File.createTempFile("autoedit-", ".pcm", context.cacheDir)
        try {
            val hasSound = ffmpegEngine.extractPcm16le(clip.uri, pcm, SAMPLE_RATE, 1)
            return RandomAccessFile(pcm, "r").use { file ->
                autoEditWindowRanges(clip.sourceStartMs, clip.sourceEndMs).map { range ->
                    val bytes = ByteArray(((range.last + 1 - range.first) * SAMPLE_RATE / 1000 * 2).toInt())
                    val from = range.first * SAMPLE_RATE / 1000 * 2
                    val count = if (hasSound && from < file.length()) file.run { seek(from); read(bytes) } else 0
                    val samples = FloatArray(count.coerceAtLeast(0) / 2).also { decodePcm16le(bytes, it.size, it) }
                    AutoEditSegment(clip.clipId, clip.clipFingerprint, clip.uri, range.first, range.last + 1, speechScore(samples))
                }
            }
        } finally {
            pcm.delete()
        }
    }

    /** The mean energy of [samples] between 300 and 3400 Hz, frame by frame, in dB. */
    private fun speechScore(samples: FloatArray): Float {
        val real = FloatArray(FFT_SIZE)
        val imag = FloatArray(FFT_SIZE)
        var energy = 0.0
        var frames = 0
        for (start in 0..samples.size - FFT_SIZE step FFT_SIZE) {
            samples.copyInto(real, 0, start, start + FFT_SIZE)
            imag.fill(0f)
            radix2Fft(real, imag)
            for (bin in 300 * FFT_SIZE / SAMPLE_RATE..3400 * FFT_SIZE / SAMPLE_RATE) energy += real[bin] * real[bin] + imag[bin] * imag[bin]
            frames++
        }
        return if (frames == 0) -100f else 10f * log10(energy / frames + 1e-12).toFloat()
    }

    /**
     * The median time between the onsets (rises of loudness well above the usual) in the first
     * [durationMs] of [uri]'s music; null with fewer than three onsets.
     */
    private suspend fun beatPeriodMs(uri: Uri, durationMs: Long): Long? {
        val pcm = File.createTempFile("autoedit-music-", ".pcm", context.cacheDir)
        val samples = try {
            if (!ffmpegEngine.extractPcm16le(uri, pcm, SAMPLE_RATE, 1, durationMs)) return null
            readPcm16leSamples(pcm)
        } finally {
            pcm.delete()
        }
        val energy = (0 until samples.size / FFT_SIZE).map { frame ->
            (frame * FFT_SIZE until (frame + 1) * FFT_SIZE).sumOf { samples[it] * samples[it].toDouble() }
        }
        val flux = energy.indices.map { if (it == 0) 0.0 else (energy[it] - energy[it - 1]).coerceAtLeast(0.0) }
        val mean = flux.average()
        val threshold = mean + sqrt(flux.sumOf { (it - mean) * (it - mean) } / flux.size.coerceAtLeast(1))
        val onsets = ArrayList<Int>()
        flux.forEachIndexed { frame, value ->
            val peak = value > threshold && value >= flux.getOrElse(frame - 1) { 0.0 } && value >= flux.getOrElse(frame + 1) { 0.0 }
            if (peak && (onsets.isEmpty() || frame - onsets.last() >= MIN_BEAT_FRAMES)) onsets += frame
        }
        if (onsets.size < 3) return null
        val gaps = onsets.zipWithNext { a, b -> b - a }.sorted()
        return gaps[gaps.size / 2] * FFT_SIZE * 1000L / SAMPLE_RATE
    }

    private companion object {
        const val SAMPLE_RATE = 16_000
        const val FFT_SIZE = 512
        /** Onsets closer than 256 ms (8 frames of 32 ms) count as one. */
        const val MIN_BEAT_FRAMES = 8
    }
}
