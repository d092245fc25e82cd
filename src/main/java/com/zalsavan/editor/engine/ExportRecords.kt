package com.zalsavan.editor.engine

import android.content.Context
import com.zalsavan.editor.R
import com.zalsavan.editor.model.ExportConfig
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/** How an export ended, as its history keeps it. */
enum class ExportHistoryStatus { COMPLETE, FAILED }

/** One export made or tried: what it made ([outputPath]) or why it failed. */
data class ExportHistoryEntry(
    val id: String,
    val projectId: String,
    val status: ExportHistoryStatus,
    val startedAtMs: Long,
    val finishedAtMs: Long,
    val outputPath: String?,
    val sourceDurationMs: Long,
    val encoderName: String?,
    val errorMessage: String? = null,
    val errorDetail: String? = null
)

/**
 * What the export found of its sources before it started: the clips in the timeline and those whose
 * source file is missing or unreadable.
 */
data class MediaHealthReport(
    val clipCount: Int,
    val missingClipIds: List<String> = emptyList()
)

/** An export step ([stage]) that failed, on the clip [subjectId] when it concerns one. */
class ExportStageException(
    val stage: String,
    val subjectId: String? = null,
    message: String
) : Exception(message)

/** Why the export's folder could not take the output. */
enum class ExportStorageFailure { NOT_WRITABLE, NO_SPACE }

class ExportStorageException(val failure: ExportStorageFailure) : IOException("Export storage: $failure")

/** The output that the verifier refused; [verification] says why. */
class ExportVerificationException(val verification: ExportVerification) :
    Exception(verification.reason ?: "Export verification failed")

/** The message the user sees for [failure]. */
fun exportStorageFailureMessage(context: Context, failure: ExportStorageFailure): String = context.getString(
    when (failure) {
        ExportStorageFailure.NOT_WRITABLE -> R.string.export_storage_not_writable
        ExportStorageFailure.NO_SPACE -> R.string.export_storage_no_space
    }
)

/** Stands for [config]: equal settings give the same fingerprint, so a resumed export can tell a changed config. */
fun exportConfigFingerprint(config: ExportConfig): String =
    MessageDigest.getInstance("SHA-256").digest(config.toString().toByteArray())
        .joinToString("") { "%02x".format(it) }

/** The container the file's [extension] names ("mp4", "webm"), null for one the verifier doesn't know. */
fun expectedContainerForExtension(extension: String): String? = when (extension.lowercase()) {
    "mp4", "m4a", "mov" -> "mp4"
    "webm" -> "webm"
    else -> null
}

/**
 * Keeps the file's name within the file system's 255 bytes (UTF-8): a longer name is shortened
 * before its extension and the file renamed. Returns the file as it now stands.
 */
fun finalizeFilenameSize(file: File): File {
    val suffix = if (file.extension.isEmpty()) "" else "." + file.extension
    var stem = file.nameWithoutExtension
    if ((stem + suffix).toByteArray().size <= MAX_FILE_NAME_BYTES) return file
    while ((stem + suffix).toByteArray().size > MAX_FILE_NAME_BYTES) stem = stem.dropLast(1)
    val target = File(file.parentFile, stem + suffix)
    return if (file.renameTo(target)) target else file
}

private const val MAX_FILE_NAME_BYTES = 255
