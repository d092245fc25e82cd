package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Lightweight editing copies of the media (proxies), kept under `proxies/` in the app's files until cleared here. */
@Singleton
class ProxyEngine @Inject constructor(
    @ApplicationContext context: Context,
    memoryTrimRegistry: MemoryTrimRegistry
) {
    private val proxyDir = File(context.filesDir, "proxies")

    suspend fun getCacheSize(): Long = withContext(Dispatchers.IO) {
        proxyDir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    /** Deletes every proxy file; the folder stays. */
    fun clearProxies(): ProxyClearResult {
        var deleted = 0
        var freed = 0L
        var failed = 0
        proxyDir.walkBottomUp().filter { it != proxyDir }.forEach { file ->
            if (file.isDirectory) {
                file.delete()
            } else {
                val size = file.length()
                if (file.delete()) { deleted++; freed += size } else failed++
            }
        }
        return ProxyClearResult(deleted, freed, failed)
    }
}
