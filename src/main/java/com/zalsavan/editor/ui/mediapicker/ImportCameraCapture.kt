/*
 * Imports a finished camera recording: it shows a progress state, finalizes the captured file into
 * a Uri on the IO dispatcher, and passes that Uri to onMediaSelected as video. When finalizing
 * gives no Uri, it shows the empty-capture message and deletes the file.
 */
package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importCameraCapture(
    importingCaptureTitle: String,
    importingCaptureDescription: String,
    onMediaSelected: (Uri, String?) -> Unit,
    cameraEmptyCapture: String,
    operationState: MutableState<MediaPickerOperationState?>,
    capturedFile: File?,
    context: Context,
    permissionMessage: MutableState<String?>,
) {
    // The progress state is set before switching threads so it shows while finalizing runs.
    setOperationState(
        operationState = operationState,
        state = MediaPickerOperationState(
            title = importingCaptureTitle,
            description = importingCaptureDescription,
        ),
    )
    // Finalizing does file work, so it runs off the calling dispatcher.
    val capturedUri = withContext(Dispatchers.IO) {
        finalizeCapturedUri(capturedFile, context)
    }
    if (capturedUri != null) {
        onMediaSelected(capturedUri, "video")
    } else {
        // Nothing usable was recorded: report it and drop the pending file.
        setPermissionMessage(permissionMessage, cameraEmptyCapture)
        withContext(Dispatchers.IO) {
            deleteCapturedFile(capturedFile)
        }
    }
}
