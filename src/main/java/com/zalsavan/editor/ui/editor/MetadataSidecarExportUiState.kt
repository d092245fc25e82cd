/*
 * Holds the UI state for a sidecar export; the defaults mean not exporting, with no file, message
 * or error.
 */
package com.zalsavan.editor.ui.editor

data class MetadataSidecarExportUiState(
    val isExporting: Boolean = false,
    val file: MetadataSidecarExportFile? = null,
    val message: String? = null,
    val errorMessage: String? = null
)
