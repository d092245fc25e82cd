/*
 * Canvas helpers for the editor timeline draw a ruler whose tick spacing follows the zoom level,
 * waveform bars from amplitude samples, and a fixed sine-shaped placeholder when there is no data;
 * a separate helper picks out a clip's volume keyframes. The drawing functions are DrawScope
 * extensions, so they run inside a Canvas draw block. They share no state, and each takes its
 * positions from its arguments or from the scope's size.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.sp
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Keyframe
import com.zalsavan.editor.model.KeyframeProperty
import kotlin.math.sin

/**
 * Draw timeline ruler with time labels.
 */
fun DrawScope.drawTimeRuler(
    scrollOffsetMs: Long,
    pixelsPerMs: Float,
    width: Float,
    height: Float,
    textMeasurer: TextMeasurer,
    labelColor: Color,
    majorTickColor: Color,
    minorTickColor: Color
) {
    // Zero, NaN or infinite zoom would keep x from ever passing width, so the loop below would
    // never end.
    if (pixelsPerMs <= 0f || !pixelsPerMs.isFinite() || width <= 0f) return

    // Tick spacing widens as the zoom shrinks; for example, 0.3 px/ms picks 5000 ms, which puts
    // ticks 1500 px apart.
    val intervalMs: Long = when {
        pixelsPerMs > 0.5f -> 1000L   // 1s
        pixelsPerMs > 0.1f -> 5000L   // 5s
        pixelsPerMs > 0.02f -> 10000L // 10s
        else -> 30000L                // 30s
    }

    // Rounding the scroll position down to a multiple of the interval keeps ticks on absolute
    // times; a scroll of 7300 with 5000 ms ticks starts at 5000, and that tick has a negative x,
    // so it is skipped.
    val startMs = (scrollOffsetMs / intervalMs) * intervalMs
    var t = startMs
    val labelStyle = TextStyle(color = labelColor, fontSize = 9.sp)

    while (true) {
        val x = (t - scrollOffsetMs) * pixelsPerMs
        if (x > width) break
        if (x >= 0) {
            // Every fifth tick counted from time zero is major, so 1 s ticks give labels at 0, 5 s
            // and 10 s.
            val isMajor = t % (intervalMs * 5) == 0L
            val tickHeight = if (isMajor) height * 0.4f else height * 0.25f
            val color = if (isMajor) majorTickColor else minorTickColor

            drawLine(
                color = color,
                start = Offset(x, height - tickHeight),
                end = Offset(x, height),
                strokeWidth = if (isMajor) 1.5f else 0.5f
            )

            if (isMajor) {
                val totalSec = (t / 1000).toInt()
                val min = totalSec / 60
                val sec = totalSec % 60
                // Worked example: 75000 ms gives 75 s, labelled "1:15", while 45000 ms gives
                // "45s".
                val label = if (min > 0) "${min}:${"%02d".format(sec)}" else "${sec}s"
                val textResult = textMeasurer.measure(label, labelStyle)
                // The label is centred on its tick and sits 1 px below the top edge.
                drawText(
                    textResult,
                    topLeft = Offset(x - textResult.size.width / 2f, 1f)
                )
            }
        }
        t += intervalMs
    }
}

/**
 * Keeps only the volume keyframes and orders them by time offset; sortedBy is stable, so keyframes
 * with equal offsets keep their list order.
 */
fun volumeKeyframesSorted(clip: Clip): List<Keyframe> =
    clip.keyframes
        .filter { it.property == KeyframeProperty.VOLUME }
        .sortedBy { it.timeOffsetMs }

/**
 * Draw a real waveform from downsampled amplitude data.
 */
fun DrawScope.drawTimelineWaveform(
    samples: List<Float>,
    color: Color
) {
    if (samples.isEmpty()) return
    val barWidth = 3f
    val numBars = (size.width / barWidth).toInt().coerceAtLeast(1)
    // The step can be fractional; for example, 1000 samples across 300 px give 100 bars of 10
    // samples each. Each bar uses the first sample of its stretch without averaging.
    val samplesPerBar = samples.size.toFloat() / numBars
    val centerY = size.height / 2f
    val maxBarHeight = size.height * 0.45f

    for (i in 0 until numBars) {
        // The clamp keeps float rounding from reading past the last sample.
        val sampleIndex = (i * samplesPerBar).toInt().coerceIn(0, samples.size - 1)
        // NaN or infinite samples draw as silence, and other values are clamped to the range 0 to
        // 1.
        val amplitude = samples[sampleIndex].let { raw -> if (raw.isFinite()) raw.coerceIn(0f, 1f) else 0f }
        // The 1 px floor still shows silent stretches as a thin line.
        val barHeight = (amplitude * maxBarHeight).coerceAtLeast(1f)
        val x = i * barWidth

        drawLine(
            color = color.copy(alpha = 0.7f),
            start = Offset(x, centerY - barHeight),
            end = Offset(x, centerY + barHeight),
            strokeWidth = 2f
        )
    }
}

/**
 * Draw placeholder waveform bars when no waveform data is available.
 */
fun DrawScope.drawTimelineWaveformPlaceholder(color: Color) {
    val barWidth = 4f
    val numBars = (size.width / barWidth).toInt().coerceAtLeast(1)
    val centerY = size.height / 2f

    for (i in 0 until numBars) {
        val x = i * barWidth
        // The amplitude stays between 0.1 and 0.7 and depends only on the bar index, so the
        // pattern is the same for every clip.
        val amplitude = (sin(i * 0.7) * 0.3 + 0.4).toFloat()
        val barHeight = (size.height * amplitude * 0.45f).coerceAtLeast(1f)
        drawLine(
            color = color.copy(alpha = 0.4f),
            start = Offset(x, centerY - barHeight),
            end = Offset(x, centerY + barHeight),
            strokeWidth = 2f
        )
    }
}
