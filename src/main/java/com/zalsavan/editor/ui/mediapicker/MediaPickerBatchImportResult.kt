package com.zalsavan.editor.ui.mediapicker

import com.zalsavan.editor.engine.IngestResult

/**
 * What a sequence import copied: the selections [imported] (each with its managed copy), in their
 * order, and [stoppedBy], the result that ended the batch early (no space), or null when it ran
 * through.
 */
data class MediaPickerBatchImportResult(
    val imported: List<MediaPickerSelection>,
    val stoppedBy: IngestResult? = null
)
