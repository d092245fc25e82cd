/*
 * Draws a caption over a video frame preview and lets the user drag and pinch it into place while
 * a layout draft exists. CaptionCutFrameCaption wraps the caption text with StaticLayout, scaled
 * from a 1080-pixel reference height, and reports transform gestures as fractional pan plus zoom
 * deltas through onTransform. moveCaptionStyle clamps deltas of that shape into a new
 * CaptionStyle. CaptionCutLayoutControls edits the same style's font size and resets its
 * placement, handing each new style back through onChange.
 */
package com.zalsavan.editor.ui.editor

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.engine.CaptionCutTitleRenderer
import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.CaptionStyle

/**
 * dx and dy are fractions of the frame and zoom multiplies the font size; e.g. fontSize 90 with
 * zoom 1.2 gives 108, clamped to 96, the slider's upper bound.
 */
internal fun moveCaptionStyle(
    style: CaptionStyle,
    dx: Float,
    dy: Float,
    zoom: Float
): CaptionStyle = style.copy(
    positionX = (style.positionX + dx).coerceIn(0.05f, 0.95f),
    positionY = (style.positionY + dy).coerceIn(0.05f, 0.95f),
    fontSize = (style.fontSize * zoom).coerceIn(18f, 96f)
)

@Composable
internal fun CaptionCutFrameTitle(text: String) {
    Canvas(Modifier.fillMaxSize()) {
        drawIntoCanvas { canvas ->
            CaptionCutTitleRenderer.draw(
                canvas.nativeCanvas,
                size.width.toInt(),
                size.height.toInt(),
                text
            )
        }
    }
}

@Composable
internal fun CaptionCutFrameCaption(
    caption: Caption?,
    layoutDraft: CaptionStyle?,
    onTransform: (dx: Float, dy: Float, zoom: Float) -> Unit
) {
    // The pointerInput block is keyed on Unit and is not restarted on recomposition, so it reads
    // the latest callback through this state.
    val currentOnTransform by rememberUpdatedState(onTransform)
    Canvas(
        Modifier
            .fillMaxSize()
            .then(
                if (layoutDraft != null) {
                    // The gesture modifier exists only while a draft is present; the
                    // coerceAtLeast(1) below keeps a zero-sized frame from dividing by zero.
                    Modifier.pointerInput(Unit) {
                        detectTransformGestures { _, pan, zoom, _ ->
                            // Pan is reported relative to the frame size so positions stay fractional.
                            currentOnTransform(
                                pan.x / size.width.coerceAtLeast(1),
                                pan.y / size.height.coerceAtLeast(1),
                                zoom
                            )
                        }
                    }
                } else {
                    Modifier
                }
            )
    ) {
        // With no caption the canvas draws nothing.
        val exportedCaption = caption ?: return@Canvas
        // While editing, the draft overrides the caption's stored style.
        val style = layoutDraft ?: exportedCaption.style
        val referenceHeight = 1080f
        // Font sizes are defined against a 1080-pixel-tall frame; a 540-pixel preview gives
        // density 0.5, so fontSize 48 draws at 24 px.
        val density = size.height / referenceHeight
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = style.fontSize * density
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            color = style.color.toInt()
        }
        // Lines wrap at 90% of the frame width, at least 1 px, and are centered within that width.
        val lines = StaticLayout.Builder
            .obtain(exportedCaption.text, 0, exportedCaption.text.length, paint, (size.width * 0.90f).toInt().coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setIncludePad(false)
            .build()

        drawIntoCanvas { canvas ->
            val nativeCanvas = canvas.nativeCanvas
            nativeCanvas.save()
            // positionX and positionY mark the center of the text block, so half the layout size
            // is subtracted to get its corner.
            val left = size.width * style.positionX - lines.width / 2f
            val top = size.height * style.positionY - lines.height / 2f
            nativeCanvas.translate(left, top)
            // The stroke pass goes first and the fill covers its inner half, so doubling the width
            // leaves about outlineWidth scaled pixels visible.
            if (style.outline) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = style.outlineWidth * density * 2f
                paint.color = style.outlineColor.toInt()
                lines.draw(nativeCanvas)
            }
            // The paint is reset after the outline pass, since the same paint backs the layout.
            paint.style = Paint.Style.FILL
            paint.color = style.color.toInt()
            // Shadow blur and downward offset scale with density to match the text size.
            if (style.shadow) {
                paint.setShadowLayer(density * 2f, 0f, density * 2f, android.graphics.Color.BLACK)
            }
            lines.draw(nativeCanvas)
            nativeCanvas.restore()
        }
    }
}

@Composable
internal fun CaptionCutLayoutControls(
    style: CaptionStyle,
    onChange: (CaptionStyle) -> Unit,
    onClose: () -> Unit,
    defaultStyle: CaptionStyle = CaptionStyle()
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text("字幕大小：${style.fontSize.toInt()}")
        // The slider range matches the clamp in moveCaptionStyle.
        Slider(
            value = style.fontSize,
            onValueChange = { onChange(style.copy(fontSize = it)) },
            valueRange = 18f..96f
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // Only size and position are reset from defaultStyle; color, outline and shadow keep
            // their current values.
            TextButton(onClick = {
                onChange(
                    style.copy(
                        fontSize = defaultStyle.fontSize,
                        positionX = defaultStyle.positionX,
                        positionY = defaultStyle.positionY
                    )
                )
            }) { Text("重置位置") }
            TextButton(onClick = onClose) { Text("完成") }
        }
    }
}
