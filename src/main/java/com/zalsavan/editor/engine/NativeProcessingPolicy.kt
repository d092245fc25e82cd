package com.zalsavan.editor.engine

import java.io.File

/**
 * The checks made before a file is handed to FFmpeg (the smallest form the noise reduction's
 * encoding step needs): a reason to refuse it, or null.
 */
internal object NativeProcessingPolicy {
    private const val TAG = "NativeProcessingPolicy"

    fun validateAudioFile(file: File, operation: String): String? =
        if (file.isFile && file.canRead()) null else "$operation: ${file.name} can't be read"

    /** Logs [reason] and refuses: false. */
    fun logAndReject(reason: String): Boolean {
        AppLog.w(TAG, reason)
        return false
    }
}
