package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/** A model download that did not finish; [waitingForWifi] when it was refused off Wi-Fi. */
class ModelDownloadException(message: String, val waitingForWifi: Boolean = false) : IOException(message)

/** Fetches AI model files from the server (see [serverBaseUrl]). */
@Singleton
class ModelDownloadManager @Inject constructor(
    @ApplicationContext appContext: Context,
    private val productHealthLedger: ProductHealthLedger,
    private val connectivityObserver: ConnectivityObserver
) {
    /**
     * Downloads `models/<fileName>` into [target]. The expected SHA-256 comes first from
     * `models/<fileName>.sha256`; the bytes go to `<target>.part`, which replaces [target] only
     * when its length matches the declared one and its digest the expected one. With [wifiOnly]
     * nothing is fetched unless the device is on Wi-Fi. Failures throw and leave [target] as it was.
     */
    suspend fun download(fileName: String, target: File, wifiOnly: Boolean) = withContext(Dispatchers.IO) {
        val part = File(target.parentFile, "${target.name}.part")
        try {
            if (!connectivityObserver.isConnected()) throw ModelDownloadException("No network connection")
            if (wifiOnly && !connectivityObserver.isOnWifi()) {
                throw ModelDownloadException("Waiting for Wi-Fi: model downloads are set to Wi-Fi only", waitingForWifi = true)
            }
            val expected = serverGet("models/$fileName.sha256") { input, _ -> input.bufferedReader().readText() }
                .trim().substringBefore(' ').lowercase()
            target.parentFile?.mkdirs()
            val digest = MessageDigest.getInstance("SHA-256")
            val (declared, written) = serverGet("models/$fileName") { input, length ->
                var total = 0L
                part.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        ensureActive()
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        digest.update(buffer, 0, count)
                        total += count
                    }
                }
                length to total
            }
            if (declared >= 0 && declared != written) throw ModelDownloadException("Incomplete download: $written of $declared bytes")
            val actual = digest.digest().joinToString("") { "%02x".format(it) }
            if (actual != expected) throw ModelDownloadException("Checksum mismatch for $fileName")
            if (!part.renameTo(target)) throw ModelDownloadException("Could not save $fileName")
            productHealthLedger.record(HealthEvent.MODEL_DOWNLOAD_COMPLETE)
        } catch (e: Exception) {
            part.delete()
            productHealthLedger.record(HealthEvent.MODEL_DOWNLOAD_FAILED)
            throw e
        }
    }
}
