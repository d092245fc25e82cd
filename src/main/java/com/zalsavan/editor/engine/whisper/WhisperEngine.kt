/*
 * This class keeps modelState for the Whisper model file. downloadModel sets DOWNLOADING, then
 * sets READY, or on failure sets READY if a file exists and ERROR if not, and rethrows the error.
 * refreshModelState recomputes the state from disk but leaves DOWNLOADING alone. Because of that,
 * a deleteModel during a download leaves the state as DOWNLOADING until the download finishes.
 */
package com.zalsavan.editor.engine.whisper

import android.content.Context
import com.zalsavan.editor.engine.ModelDownloadManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/** The on-device Whisper (ONNX) speech model: its file under `models/`, its download and removal. */
@Singleton
class WhisperEngine @Inject constructor(
    @ApplicationContext context: Context,
    private val modelDownloadManager: ModelDownloadManager
) {
    private val modelFile = File(context.filesDir, "models/$MODEL_FILE_NAME")

    @Volatile
    var modelState = WhisperModelState.NOT_DOWNLOADED
        private set

    /** READY when the model file is there, else NOT_DOWNLOADED; a running download keeps DOWNLOADING. */
    fun refreshModelState() {
        // Only DOWNLOADING is preserved, so an ERROR state is replaced by READY or NOT_DOWNLOADED
        // here.
        if (modelState != WhisperModelState.DOWNLOADING) {
            modelState = if (modelFile.isFile) WhisperModelState.READY else WhisperModelState.NOT_DOWNLOADED
        }
    }

    fun getModelSizeBytes(): Long = if (modelFile.isFile) modelFile.length() else 0L

    /** Throws when the file stays. */
    fun deleteModel() {
        if (modelFile.exists() && !modelFile.delete()) throw IOException("Could not delete ${modelFile.name}")
        refreshModelState()
    }

    suspend fun downloadModel(wifiOnly: Boolean) {
        modelState = WhisperModelState.DOWNLOADING
        try {
            modelDownloadManager.download(MODEL_FILE_NAME, modelFile, wifiOnly)
            modelState = WhisperModelState.READY
        } catch (e: Exception) {
            // Cancellation is also an Exception, so a cancelled download with no file left ends as
            // ERROR and the cancellation is rethrown.
            modelState = if (modelFile.isFile) WhisperModelState.READY else WhisperModelState.ERROR
            throw e
        }
    }

    companion object {
        const val MODEL_FILE_NAME = "whisper-base.onnx"
    }
}
