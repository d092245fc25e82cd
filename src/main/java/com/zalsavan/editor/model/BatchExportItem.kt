package com.zalsavan.editor.model

import java.util.UUID

/** One export in the batch queue, with its [progress] from 0 to 1. */
data class BatchExportItem(
    val id: String = UUID.randomUUID().toString(),
    val progress: Float = 0f
)
