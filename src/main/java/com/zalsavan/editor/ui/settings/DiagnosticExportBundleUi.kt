/*
 * Describes one exported diagnostic file by its path, display name and byte size.
 */
package com.zalsavan.editor.ui.settings

data class DiagnosticExportBundleUi(
    val path: String,
    val fileName: String,
    val sizeBytes: Long
)
