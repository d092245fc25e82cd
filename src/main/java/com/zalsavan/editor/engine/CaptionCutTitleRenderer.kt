/*
 * Draws a centered title with a dark outline, a vertical two-color gradient fill and a drop shadow
 * onto a canvas. The box is 88% of the width and 19% (portrait) or 24% (landscape) of the height.
 * The text size starts at a tenth of the shorter side and shrinks for the widest line, then again
 * if the wrapped block is too tall. One StaticLayout is drawn twice, stroke then fill.
 */
package com.zalsavan.editor.engine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import java.io.File
import java.util.Locale

import kotlin.math.min

internal object CaptionCutTitleRenderer {
    // Prefers the serif face of the system CJK collection, falling back to the generic serif.
    private val face: Typeface by lazy {
        val cjk = File("/system/fonts/NotoSerifCJK-Regular.ttc")
        runCatching {
            if (cjk.isFile) {
                Typeface.Builder(cjk).setTtcIndex(2).build()
            } else {
                Typeface.create("serif", Typeface.NORMAL)
            }
        }.getOrElse { Typeface.create("serif", Typeface.NORMAL) }
    }

    fun draw(canvas: Canvas, width: Int, height: Int, text: String) {
        // A blank title or an empty canvas draws nothing.
        if (text.isBlank() || width <= 0 || height <= 0) return
        val portrait = height > width
        val maxWidth = (width * 0.88f).toInt().coerceAtLeast(1)
        val maxHeight = height * (if (portrait) 0.19f else 0.24f)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            typeface = face
            textLocale = Locale.SIMPLIFIED_CHINESE
            // Example on 1080x1920: start size min(108, 192) = 108px, maxWidth 950, maxHeight
            // 364.8.
            textSize = min(width * 0.1f, height * 0.1f)
        }

        fun layout(): StaticLayout =
            StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setIncludePad(false)
                .build()

        // Shrink the text so the longest line fits the width, then the whole block fits the height.
        val longest = text.split('\n').maxOf { paint.measureText(it) }.coerceAtLeast(1f)
        // Example: a 1900px line at 108px scales to 108 * 950 / 1900 = 54px.
        if (longest > maxWidth) {
            paint.textSize = paint.textSize * (maxWidth / longest)
        }
        var textLayout = layout()
        // Wrapping at maxWidth can still add lines, so height is checked after the width pass. The
        // layout is rebuilt because line breaks depend on the new size.
        if (textLayout.height > maxHeight) {
            paint.textSize = paint.textSize * (maxHeight / textLayout.height)
            textLayout = layout()
        }

        val centerY = height * (if (portrait) 0.265f else 0.16f)
        canvas.save()
        // The left edge centers the maxWidth box. The top centers the block on centerY but never
        // rises above 2.5% of the height.
        canvas.translate(
            (width - maxWidth) / 2f,
            (centerY - textLayout.height / 2f).coerceAtLeast(height * 0.025f),
        )
        // The stroke is drawn first so the fill drawn next covers its inner half and leaves an
        // outline.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (paint.textSize * 0.018f).coerceAtLeast(0.5f)
        paint.color = Color.rgb(112, 75, 24)
        textLayout.draw(canvas)
        paint.style = Paint.Style.FILL
        // Gradient coordinates are in the translated space, so the colors run from the block's top
        // to its bottom. coerceAtLeast keeps the gradient from having zero length.
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            textLayout.height.toFloat().coerceAtLeast(1f),
            intArrayOf(0xFFFFEDA0.toInt(), 0xFFF2C85C.toInt()),
            null,
            Shader.TileMode.CLAMP,
        )
        // The shadow is set only after the stroke pass, so only the fill casts it, offset down by
        // 2.5% of the text size.
        paint.setShadowLayer(
            paint.textSize * 0.018f,
            0f,
            paint.textSize * 0.025f,
            0xBB573E12.toInt(),
        )
        textLayout.draw(canvas)
        canvas.restore()
    }
}
