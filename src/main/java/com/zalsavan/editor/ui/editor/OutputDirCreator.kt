package com.zalsavan.editor.ui.editor

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * Creates the output directory and its parents, returning whether it was created.
 */
internal class OutputDirCreator(
    private val outputDir: File
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // mkdirs returns false when the directory already exists, not only on failure.
        return outputDir.mkdirs()
    }
}
