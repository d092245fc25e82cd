package com.zalsavan.editor.ui.editor

import java.io.File

/**
 * Create the export output directory. Returns the result of mkdirs(), which is
 * false when the directory could not be created or already exists.
 */
internal fun createOutputDirectory(outputDir: File): Boolean {
    // Callers must not treat false alone as failure, since it covers existing directories.
    return outputDir.mkdirs()
}
