package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/** The object-removal (LaMa inpainting, ONNX) model: its file under `models/` and its removal. */
@Singleton
class InpaintingEngine @Inject constructor(
    @ApplicationContext context: Context,
    modelDownloadManager: ModelDownloadManager,
    ffmpegEngine: FFmpegEngine
) {
    private val modelFile = File(context.filesDir, "models/$MODEL_FILE_NAME")

    val isModelReady: Boolean get() = modelFile.isFile

    /** Throws when the file stays. */
    fun deleteModel() {
        if (modelFile.exists() && !modelFile.delete()) throw IOException("Could not delete ${modelFile.name}")
    }

    companion object {
        const val MODEL_FILE_NAME = "lama-dilated.onnx"
    }
}
