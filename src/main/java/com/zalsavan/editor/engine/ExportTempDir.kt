package com.zalsavan.editor.engine

import java.io.File

/**
 * Creates the export temp directory. Returns the result of [File.mkdirs], which is `false`
 * when the directory already exists or could not be created.
 */
internal fun ensureTempDir(tempDir: File): Boolean {
    // An existing directory also yields false, so false alone does not mean failure.
    return tempDir.mkdirs()
}
