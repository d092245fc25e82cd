/*
 * Builds each clip's audio input for the cut assistant, keyed by clip id: a waveform whose peak
 * count scales with source length, the resulting peaks per second, and that clip's words from the
 * current state. If ids repeat, the last clip wins.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.CutAssistantEngine
import com.zalsavan.editor.model.Clip

internal suspend fun EditorViewModel.perClipAudio(
    initialAudioClips: List<Clip>,
): Map<String, CutAssistantEngine.ClipAudio> {
    val out = initialAudioClips.associate { clip ->
                // About one peak per 50 ms of source audio, clamped to 200..10,000 peaks.
                val peakCount = (clip.sourceDurationMs / 50L).coerceIn(200L, 10_000L).toInt()
                val peaks = audioEngine.extractWaveform(clip.sourceUri, peakCount)
                // For example, 10,000 ms gives 200 peaks, so 200 * 1000 / 10,000 = 20 per second.
                // A non-positive duration falls back to 20.
                val peaksPerSec = if (clip.sourceDurationMs > 0L) {
                    (peaks.size * 1000L / clip.sourceDurationMs).coerceAtLeast(1L).toInt()
                } else 20
                clip.id to CutAssistantEngine.ClipAudio(
                    clipId = clip.id,
                    peaks = peaks,
                    peaksPerSecond = peaksPerSec,
                    words = perClipWordsFor(clip.id, _state.value),
                )
            }
    return out
}
