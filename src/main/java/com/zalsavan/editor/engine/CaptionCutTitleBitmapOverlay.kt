/*
 * Supplies a Media3 bitmap overlay showing the title drawn by CaptionCutTitleRenderer. The bitmap
 * is drawn on the first getBitmap call, cached, and returned unchanged for every later timestamp
 * until release recycles it.
 */
package com.zalsavan.editor.engine

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.BitmapOverlay

@UnstableApi
internal class CaptionCutTitleBitmapOverlay(
    private val text: String,
    private val width: Int,
    private val height: Int,
) : BitmapOverlay() {
    /**
     * Null before the first frame and after release; a getBitmap call after release would allocate
     * and draw a fresh bitmap.
     */
    private var rendered: Bitmap? = null

    // The title is drawn once and the same bitmap is reused for every frame.
    override fun getBitmap(presentationTimeUs: Long): Bitmap {
        val bitmap = rendered ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            CaptionCutTitleRenderer.draw(
                Canvas(it),
                width,
                height,
                text,
            )
            rendered = it
        }
        return bitmap
    }

    override fun release() {
        super.release()
        // Clearing the field after recycling stops a recycled bitmap from being handed out again.
        rendered?.recycle()
        rendered = null
    }
}
