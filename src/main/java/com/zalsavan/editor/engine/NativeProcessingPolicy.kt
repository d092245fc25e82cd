package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Checks the files handed to a native (FFmpeg) step before it runs, so a missing or empty input is
 * refused with a reason instead of failing inside FFmpeg. Each check returns that reason, or null
 * when the input may go on.
 */
object NativeProcessingPolicy {
    fun validateVideoFile(file: File, operation: String): String? = validateFile(file, operation)

    fun validateAudioFile(file: File, operation: String): String? = validateFile(file, operation)

    fun validateSubtitleFile(file: File, operation: String): String? = validateFile(file, operation)

    fun validateVideoUri(context: Context, uri: Uri, operation: String): String? {
        if (uri.scheme == null || uri.scheme == "file") return validateFile(File(uri.path.orEmpty()), operation)
        val size = runCatching { context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } }.getOrNull()
        return if (size == null || size == 0L) "$operation: ${uri.redacted()} cannot be read" else null
    }

    /** Logs [reason] and gives the step's refusal, false. */
    fun logAndReject(reason: String): Boolean {
        AppLog.w("NativeProcessingPolicy", reason)
        return false
    }

    private fun validateFile(file: File, operation: String): String? = when {
        !file.isFile -> "$operation: ${file.redacted()} does not exist"
        file.length() == 0L -> "$operation: ${file.redacted()} is empty"
        !file.canRead() -> "$operation: ${file.redacted()} cannot be read"
        else -> null
    }
}

/** Names files and URIs in logs without their folders or names: the scheme, the extension and a short hash. */
object RedactedLog {
    fun uri(uri: Uri): String =
        "${uri.scheme ?: "file"}:…${uri.lastPathSegment.orEmpty().substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }}#${hash(uri.toString())}"

    fun file(file: File): String =
        "file:…${if (file.extension.isEmpty()) "" else "." + file.extension}#${hash(file.absolutePath)}"

    private fun hash(text: String): String = "%08x".format(text.hashCode())
}
