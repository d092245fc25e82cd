package com.zalsavan.editor.engine

import android.content.Context

/**
 * Reads every included dependency to the end, so cost grows with media size; the result never
 * exceeds 4096 plus 4 GiB.
 */
internal suspend fun estimateArchiveSize(context: Context, state: AutoSaveState): Long {
    var total = 0L
    ProjectArchive.collectArchivedDependencies(context, state)
        .filter { it.manifest.archivePolicy == "INCLUDE" }
        .forEach { dependency ->
            try {
                ProjectArchive.openDependency(context, dependency).use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        // Only a negative count ends the stream.
                        if (read < 0) break
                        // Media bytes are capped at 4 GiB.
                        total = (read + total).coerceAtMost(4_294_967_296L)
                    }
                }
            } catch (_: Exception) {
                // Dependencies that cannot be read are left out of the estimate.
            }
        }
    // Fixed allowance for the project and manifest entries.
    return 4096L + total
}
