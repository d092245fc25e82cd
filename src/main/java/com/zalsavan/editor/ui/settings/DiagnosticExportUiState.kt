/*
 * Tracks a diagnostic export's progress, its resulting bundle and its success or error text.
 */
package com.zalsavan.editor.ui.settings

data class DiagnosticExportUiState(
    val isExporting: Boolean = false,
    val bundle: DiagnosticExportBundleUi? = null,
    val message: String? = null,
    val errorMessage: String? = null
)
