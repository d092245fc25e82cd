/*
 * Returns null when the path is not an existing regular file; otherwise it returns the result of
 * saving the file.
 */
package com.zalsavan.editor.ui.editor

import java.io.File

internal suspend fun ExportDelegate.resolveSavedMessage(filePath: String): String? {
    val exportedFile = File(filePath)
    if (!exportedFile.isFile) return null
    return saveExportedFile(exportedFile)
}
