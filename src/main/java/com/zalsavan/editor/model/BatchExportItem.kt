package com.zalsavan.editor.model

import java.util.UUID

/**
 * One export in the batch queue, made with [config], with its [progress] from 0 to 1 and its
 * [status]; once done, the file it wrote ([outputPath]) or why it failed ([errorMessage]).
 */
data class BatchExportItem(
    val id: String = UUID.randomUUID().toString(),
    val progress: Float = 0f,
    val config: ExportConfig = ExportConfig(),
    val status: BatchExportStatus = BatchExportStatus.QUEUED,
    val outputPath: String? = null,
    val errorMessage: String? = null
)

/** Where a batch item stands; NEEDS_REVIEW: its export waited for a confirmation (media it can't read) and was skipped. */
enum class BatchExportStatus { QUEUED, EXPORTING, DONE, FAILED, NEEDS_REVIEW, CANCELLED }
