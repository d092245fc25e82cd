/*
 * Describes one exported metadata sidecar file by its path, file name, byte size and format.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.MetadataSidecarFormat

data class MetadataSidecarExportFile(
    val path: String,
    val fileName: String,
    val sizeBytes: Long,
    val format: MetadataSidecarFormat
)
