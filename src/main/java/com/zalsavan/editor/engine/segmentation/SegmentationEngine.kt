/*
 * This class tracks whether the segmentation model file is on disk, and downloads or deletes it
 * through ModelDownloadManager. Downloads require MediaPipeUsageGate consent. isModelReady changes
 * only in refreshModelState, which deleteModel and downloadModel both call afterwards, so callers
 * read a flag instead of checking the disk each time.
 */
package com.zalsavan.editor.engine.segmentation

import android.content.Context
import com.zalsavan.editor.engine.MediaPipeUsageGate
import com.zalsavan.editor.engine.ModelDownloadException
import com.zalsavan.editor.engine.ModelDownloadManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The MediaPipe person-segmentation model: its file under `models/`, its download (only with the
 * user's MediaPipe consent) and removal.
 */
@Singleton
class SegmentationEngine @Inject constructor(
    @ApplicationContext context: Context,
    private val modelDownloadManager: ModelDownloadManager,
    private val mediaPipeGate: MediaPipeUsageGate
) {
    private val modelFile = File(context.filesDir, "models/$MODEL_FILE_NAME")

    /**
     * The flag starts false even when the file already exists. It reflects the disk only after
     * refreshModelState runs.
     */
    @Volatile
    var isModelReady = false
        private set

    fun refreshModelState() {
        isModelReady = modelFile.isFile
    }

    /**
     * It returns 0 both when the file is missing and when the path is a directory.
     */
    fun getModelSizeBytes(): Long = if (modelFile.isFile) modelFile.length() else 0L

    /** Throws when the file stays. */
    fun deleteModel() {
        if (modelFile.exists() && !modelFile.delete()) throw IOException("Could not delete ${modelFile.name}")
        refreshModelState()
    }

    suspend fun downloadModel(wifiOnly: Boolean) {
        // Consent is checked before any download starts. Without consent, nothing is fetched and
        // the ready state is left untouched.
        if (!mediaPipeGate.hasConsent()) throw ModelDownloadException("MediaPipe needs your consent first")
        try {
            modelDownloadManager.download(MODEL_FILE_NAME, modelFile, wifiOnly)
        } finally {
            refreshModelState()
        }
    }

    companion object {
        const val MODEL_FILE_NAME = "selfie_segmenter.tflite"
    }
}
