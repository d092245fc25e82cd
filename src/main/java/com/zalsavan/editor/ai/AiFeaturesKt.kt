/*
 * Pure math helpers for auto editing: pan limits when reframing between aspect ratios, an in-place
 * radix-2 FFT, and splitting a source span into analysis windows. Nothing here shares state; each
 * function works only on its arguments.
 */
package com.zalsavan.editor.ai

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private const val TAG = "AiFeatures"

/**
 * Returns how far the crop can pan on X and Y as a fraction of the frame, nonzero on at most one
 * axis. A non-positive ratio or equal ratios give 0 to 0. Example: a 16:9 source (≈1.778) into
 * 9:16 (0.5625) gives scale ≈3.16, travel ≈0.68 on X and 0 on Y.
 */
fun reframePanLimits(srcRatio: Float, tgtRatio: Float): Pair<Float, Float> {
    if (srcRatio <= 0f || tgtRatio <= 0f) return 0f to 0f
    val scale = when {
        tgtRatio < srcRatio -> srcRatio / tgtRatio
        tgtRatio > srcRatio -> tgtRatio / srcRatio
        else -> 1f
    }
    val travel = if (scale > 1f) 1f - (1f / scale) else 0f
    val maxPanX = if (tgtRatio < srcRatio) travel else 0f
    val maxPanY = if (tgtRatio > srcRatio) travel else 0f
    return maxPanX to maxPanY
}

fun radix2Fft(
    real: FloatArray,
    imag: FloatArray
) {
    val n = real.size
    // Sizes below 2 or not a power of two leave both arrays untouched; imag must be at least as
    // long as real or indexing fails.
    if (n < 2 || (n and (n - 1)) != 0) return

    // Bit-reversal permutation
    var j = 0
    // j tracks the bit-reversed form of index, and swapping only when index < j exchanges each
    // pair exactly once.
    for (index in 1 until n) {
        var bit = n shr 1
        while (j and bit != 0) {
            j = j xor bit
            bit = bit shr 1
        }
        j = j or bit
        if (index < j) {
            val tempReal = real[index]
            real[index] = real[j]
            real[j] = tempReal

            val tempImag = imag[index]
            imag[index] = imag[j]
            imag[j] = tempImag
        }
    }

    // Butterfly passes
    var length = 2
    while (length <= n) {
        // The negative angle makes this a forward transform; w is advanced by complex
        // multiplication with this step rather than by calling cos and sin for every element.
        val angle = -2.0 * PI / length
        val wLenReal = cos(angle).toFloat()
        val wLenImag = sin(angle).toFloat()
        for (start in 0 until n step length) {
            var wReal = 1f
            var wImag = 0f
            val halfLength = length / 2
            for (offset in 0 until halfLength) {
                val evenReal = real[start + offset]
                val evenImag = imag[start + offset]
                val oddReal = real[start + offset + halfLength] * wReal -
                    imag[start + offset + halfLength] * wImag
                val oddImag = real[start + offset + halfLength] * wImag +
                    imag[start + offset + halfLength] * wReal

                real[start + offset] = evenReal + oddReal
                imag[start + offset] = evenImag + oddImag
                real[start + offset + halfLength] = evenReal - oddReal
                imag[start + offset + halfLength] = evenImag - oddImag

                val nextWReal = wReal * wLenReal - wImag * wLenImag
                wImag = wReal * wLenImag + wImag * wLenReal
                wReal = nextWReal
            }
        }
        length = length shl 1
    }
}

fun autoEditWindowRanges(
    sourceStartMs: Long,
    sourceEndMs: Long,
    maxWindows: Int = 12,
    preferredWindowMs: Long = 4000L
): List<LongRange> {
    require(sourceStartMs >= 0L && sourceEndMs > sourceStartMs)
    require(maxWindows > 0 && preferredWindowMs > 0L)

    val sourceDurationMs = sourceEndMs - sourceStartMs
    // Ceiling of duration over window size, capped at maxWindows and at least 1. Example: 10000 ms
    // with 4000 ms windows gives 3.
    val windowCount = minOf(
        maxWindows.toLong(),
        (sourceDurationMs + preferredWindowMs - 1L) / preferredWindowMs
    ).toInt().coerceAtLeast(1)
    val candidates = ArrayList<LongRange>(windowCount)
    // Long source: spread fixed-size windows evenly across it
    if (sourceDurationMs > maxWindows * preferredWindowMs) {
        // Windows keep preferredWindowMs, and their starts spread evenly from sourceStartMs up to
        // one window before sourceEndMs, so the last one ends at sourceEndMs - 1. Example: 100000
        // ms with 12 windows gives travel 96000 and starts about 8727 ms apart.
        val travelMs = sourceDurationMs - preferredWindowMs
        repeat(windowCount) { bucket ->
            val offsetMs = if (windowCount == 1) {
                0L
            } else {
                bucket * travelMs / (windowCount - 1L)
            }
            val startMs = sourceStartMs + offsetMs
            candidates += startMs..(startMs + preferredWindowMs - 1L)
        }
        return candidates
    }

    // Otherwise split the source into equal consecutive windows
    repeat(windowCount) { bucket ->
        val startMs = sourceStartMs + bucket * sourceDurationMs / windowCount
        // Integer division spreads the remainder so the windows tile the span with no gaps, each
        // ending one before the next start. Example: 0..10000 in 3 windows gives 0..3332,
        // 3333..6665, 6666..9999.
        val endMs = sourceStartMs + (bucket + 1L) * sourceDurationMs / windowCount - 1L
        candidates += startMs..endMs
    }
    return candidates
}
