package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import com.zalsavan.editor.model.ProxyResolution
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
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
    private val ffmpeg = FFmpegEngine(context)

    /** The proxy of [sourceUri]: one file per source, named from its URI. */
    private fun proxyFile(sourceUri: Uri) =
        File(proxyDir, "${UUID.nameUUIDFromBytes(sourceUri.toString().toByteArray())}.mp4")

    fun hasProxy(sourceUri: Uri): Boolean = proxyFile(sourceUri).let { it.isFile && it.length() > 0L }

    /** The proxy of [sourceUri] as a file URI; null while it has none. */
    fun getProxyUri(sourceUri: Uri): Uri? = proxyFile(sourceUri).takeIf { hasProxy(sourceUri) }?.let(Uri::fromFile)

    /**
     * Makes the proxy of [sourceUri] with FFmpeg: its picture scaled down so that the short side
     * is at most [resolution]'s, as MPEG-4 video with AAC sound. Null when FFmpeg fails; a run
     * cancelled or failed leaves no file.
     */
    suspend fun generateProxy(sourceUri: Uri, resolution: ProxyResolution): Uri? = withContext(Dispatchers.IO) {
        val target = proxyFile(sourceUri)
        val partial = File(proxyDir.apply { mkdirs() }, "${target.name}.part.mp4")
        val side = resolution.shortSide
        val input = runCatching { ffmpeg.ffmpegInput(sourceUri) }
            .onFailure { AppLog.w("ProxyEngine", "The source of a proxy can't be read", it) }
            .getOrElse { return@withContext null }
        val args = listOf(
            "-y", "-i", input,
            "-vf", "scale='if(gt(iw,ih),-2,trunc(min($side,iw)/2)*2)':'if(gt(iw,ih),trunc(min($side,ih)/2)*2,-2)'",
            "-c:v", "mpeg4", "-q:v", "5", "-c:a", "aac", "-b:a", "96k",
            partial.absolutePath
        )
        try {
            if (ffmpeg.executeArguments(args) != 0 || !partial.isFile || !partial.renameTo(target)) return@withContext null
        } finally {
            partial.delete()
            ffmpeg.deleteFfmpegInputCopy(sourceUri, input)
        }
        Uri.fromFile(target)
    }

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
