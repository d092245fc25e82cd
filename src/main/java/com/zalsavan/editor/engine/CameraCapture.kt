package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * The camera app's recording into [file] (handed to it as its output), as a URI the picker
 * imports; null when it recorded nothing (no file, or an empty one). [mediaType] names what was
 * recorded; the file keeps its name, so the caller can delete it after the import.
 */
@Suppress("UNUSED_PARAMETER")
fun finalizePendingCameraCapture(context: Context, file: File, mediaType: String): Uri? =
    file.takeIf { it.isFile && it.length() > 0L }?.let(Uri::fromFile)
