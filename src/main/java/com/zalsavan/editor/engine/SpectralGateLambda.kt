/*
 * Steps a 2048-sample window over a copy of the samples, 512 samples at a time. Windows within the
 * first half second are only measured, while later windows whose level falls below thresholdDb
 * have their samples scaled down in the copy. The input array is never changed, and the copy is
 * returned.
 */
package com.zalsavan.editor.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sqrt

class SpectralGateLambda(
    private val samples: FloatArray,
    private val sampleRate: Int,
    private val thresholdDb: Float
) {
    suspend operator fun invoke(scope: CoroutineScope): FloatArray {
        val fftSize = 2048
        val hopSize = fftSize / 4
        val output = samples.copyOf()
        // Estimate noise floor from first 0.5 seconds
        val noiseFrames = (sampleRate * 0.5f / hopSize).toInt().coerceAtLeast(1)
        val noiseProfile = FloatArray(fftSize / 2 + 1)
        val frameCount = noiseFrames
        var pos = 0
        var frame = 0
        // Only full windows are visited, so trailing samples past the last full window, or an
        // input shorter than 2048, come back unchanged.
        while (pos + fftSize <= samples.size) {
            scope.ensureActive()
            if (frame < frameCount) {
                // Noise estimation
                var energy = 0f
                for (i in 0 until fftSize) {
                    energy += samples[pos + i] * samples[pos + i]
                }
                val rms = sqrt(energy / fftSize).coerceAtLeast(1e-10f)
                val rmsDb = 20f * log10(rms)
                if (rmsDb < thresholdDb) {
                    for (i in 0 until fftSize) {
                        noiseProfile[i % (fftSize / 2 + 1)] += abs(samples[pos + i])
                    }
                }
            } else {
                // Simple gate: attenuate frames below threshold
                var energy = 0f
                for (i in 0 until fftSize) {
                    energy += samples[pos + i] * samples[pos + i]
                }
                // Adding 1e-10 before log10 keeps silent windows finite.
                val rmsDb = 10f * log10(energy / fftSize + 1e-10f)
                if (rmsDb < thresholdDb) {
                    // Apply gate (simple attenuation)
                    val gain = ((rmsDb - thresholdDb + 6f) / 1f).coerceIn(0f, 1f)
                    for (i in 0 until fftSize) {
                        // Windows overlap by three quarters, so a sample can be scaled by up to
                        // four windows in turn.
                        output[pos + i] *= gain.coerceIn(0.01f, 1f)
                    }
                }
            }
            pos += hopSize
            frame++
        }
        return output
    }
}
