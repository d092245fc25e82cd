/*
 * Turns a pending camera capture file into a Uri, tagged as video; a null file yields null.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.engine.finalizePendingCameraCapture
import java.io.File

internal fun finalizeCapturedUri(capturedFile: File?, context: Context): Uri? =
    capturedFile?.let { finalizePendingCameraCapture(context, it, "video") }
