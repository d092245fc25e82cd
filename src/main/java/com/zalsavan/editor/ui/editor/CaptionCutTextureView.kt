/*
 * Hands a TextureView's surface to caller-supplied callbacks. When the texture appears, a Surface
 * is wrapped around it and attached with its size. A size change attaches it again, and destroying
 * the texture clears it and releases it. output and outputSize hold the live surface and the last
 * size attached. After each attach, refreshFrame runs so the new surface gets a frame.
 */
package com.zalsavan.editor.ui.editor

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

import androidx.media3.common.util.Size

class CaptionCutTextureView(
    context: Context,
    private val attachOutput: (Surface, Size) -> Unit,
    private val clearOutput: (Surface) -> Unit,
    private val refreshFrame: () -> Unit
) : TextureView(context), TextureView.SurfaceTextureListener {
    private var output: Surface? = null
    private var outputSize: Size? = null

    init {
        isOpaque = true
        surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(
        texture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        output = Surface(texture)
        resizeOutput(width, height)
    }

    override fun onSurfaceTextureSizeChanged(
        texture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        resizeOutput(width, height)
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        releaseOutput()
        // Returning true lets the framework release the texture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit

    fun releaseOutput() {
        // A second call finds output null and does nothing.
        val activeOutput = output ?: return
        // State is reset first, and the finally block releases the surface even if clearOutput
        // throws.
        output = null
        outputSize = null
        try {
            clearOutput(activeOutput)
        } finally {
            activeOutput.release()
        }
    }

    private fun resizeOutput(width: Int, height: Int) {
        val nextSize = Size(width, height)
        // Zero or negative sizes are skipped, and so is a repeat of the attached size.
        if (width <= 0 || height <= 0 || nextSize == outputSize) return
        // A size that arrives before a surface exists is not recorded, so the next available
        // texture still attaches.
        val activeOutput = output ?: return
        surfaceTexture?.setDefaultBufferSize(width, height)
        attachOutput(activeOutput, nextSize)
        outputSize = nextSize
        refreshFrame()
    }
}
