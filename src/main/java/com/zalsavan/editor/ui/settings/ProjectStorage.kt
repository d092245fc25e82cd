/*
 * Measures managed media bytes and proxy cache bytes, returned as a pair in that order.
 */
package com.zalsavan.editor.ui.settings

import com.zalsavan.editor.engine.managedMediaDir

internal suspend fun SettingsViewModel.projectStorageSizes(): Pair<Long, Long> {
    val managedDir = managedMediaDir(appContext)
    // A missing or non-directory managed folder counts as 0. Otherwise every nested file's length
    // is summed, so files of 10 and 5 bytes give 15.
    val requiredStorageBytes = if (managedDir.isDirectory) {
        managedDir.walkTopDown()
            .filter { it.isFile }
            .sumOf { it.length() }
    } else 0L
    val proxyBytes = proxyEngine.getCacheSize()
    return requiredStorageBytes to proxyBytes
}
