/*
 * Transcribes a video's speech into captions and optional speech markers by sending its audio to a
 * remote recognition service. transcribe extracts the audio to a temporary WAV file and streams it
 * as Base64 inside a JSON POST body. It then awaits the reply through awaitResult, converts the
 * caption text, runs the speech analyzer, and applies punctuation correction. The temporary file
 * is shared by the upload and the analyzer, and it is deleted only after both have finished.
 */
package com.zalsavan.editor.engine

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Base64OutputStream
import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.SpeechMarker
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

class DoubaoSpeechEngine(private val context: Context) {
    /**
     * markers is null when voice analysis fails for any reason other than cancellation or a
     * missing file.
     */
    data class Transcript(val captions: List<CaptionEntry>, val markers: List<SpeechMarker>?)

    /**
     * Connection retries and redirects are disabled, so a failed or redirected POST is never
     * silently re-sent.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .writeTimeout(180, TimeUnit.SECONDS)
        .callTimeout(300, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

    /**
     * Runs entirely on the IO dispatcher. Progress moves from 0.02 to 0.15 for extraction, up to
     * 0.50 during upload, then to 0.95 after the reply and 1 at the end.
     */
    suspend fun transcribe(uri: Uri, progress: (Float) -> Unit): Transcript = withContext(Dispatchers.IO) {
        val credentials = DoubaoCredentialStore(context).read()
            ?: error("请先配置豆包语音识别凭证")
        val commonWords = CaptionCutCommonWordStore(context).read()
        /**
         * Lives in cacheDir and is removed in the finally block, whether the call succeeds, fails
         * or is cancelled.
         */
        val audio = File.createTempFile("doubao-audio-", ".wav", context.cacheDir)
        try {
            progress(0.02f)
            val ffmpeg = FFmpegEngine(context)
            check(ffmpeg.extractAudioToWav(uri, audio, 16_000, 1)) { "无法抽取视频声音，请检查视频是否包含音轨" }
            // Stops before the upload if the coroutine was cancelled during the blocking
            // extraction.
            currentCoroutineContext().ensureActive()
            val audioBytes = audio.length()
            // Files under 45 bytes or over 60,000,000 bytes are rejected before any network
            // traffic.
            check(audioBytes in 45..60_000_000) { "音频为空或超过本应用 30 分钟处理上限" }
            progress(0.15f)

            // The prefix ends inside the data string, so the Base64 audio is streamed between
            // prefix and suffix and the whole JSON is never held in memory.
            val prefix = """{"user":{"uid":"captioncut"},"audio":{"format":"wav","language":"zh-CN","data":""""
            val suffix = DoubaoSpeechProtocol.requestSuffix(commonWords)
            // For example, a 100-byte file gives (100+2)/3*4 = 136 characters, which matches
            // padded NO_WRAP output. The declared length therefore equals what writeTo emits.
            val body = object : RequestBody() {
                override fun contentType() = "application/json; charset=utf-8".toMediaType()

                // Size of the JSON wrapper plus the unwrapped Base64 encoding of the audio.
                override fun contentLength(): Long =
                    prefix.toByteArray(Charsets.UTF_8).size +
                        ((audio.length() + 2) / 3 * 4) +
                        suffix.toByteArray(Charsets.UTF_8).size

                // The body reads the file and reports progress as it goes, so OkHttp must not
                // replay it.
                override fun isOneShot() = true

                override fun writeTo(sink: BufferedSink) {
                    sink.writeUtf8(prefix)
                    // NO_CLOSE keeps the sink open so the suffix can still be written.
                    val base64 = Base64OutputStream(sink.outputStream(), Base64.NO_WRAP or Base64.NO_CLOSE)
                    FileInputStream(audio).use { input ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var copied = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            base64.write(buffer, 0, read)
                            copied += read
                            // This maps the bytes read onto 0.15 to 0.50. At half the file the
                            // value is 0.5*0.35 + 0.15 = 0.325.
                            progress(copied * 0.35f / audio.length() + 0.15f)
                        }
                    }
                    // Closing flushes the last partial 3-byte group and its padding before the
                    // closing JSON is appended.
                    base64.close()
                    sink.writeUtf8(suffix)
                }
            }
            val request = Request.Builder()
                .url(DoubaoSpeechProtocol.endpoint())
                .post(body)
                .header("X-Api-Resource-Id", "volc.bigasr.auc_turbo")
                .header("X-Api-Request-Id", UUID.randomUUID().toString())
                .header("X-Api-Sequence", "-1")
                .also { builder ->
                    if (!credentials.apiKey.isBlank()) builder.header("X-Api-Key", credentials.apiKey)
                    else builder.header("X-Api-App-Key", credentials.appId).header("X-Api-Access-Key", credentials.accessToken)
                }
                .build()
            val resultText = awaitResult(client.newCall(request))
            progress(0.95f)
            // The text of each caption and each of its words is converted, keeping timing fields
            // untouched.
            val captions = DoubaoSpeechProtocol.parse(resultText).map { entry ->
                entry.copy(
                    text = CaptionCutChinese.convert(context, entry.text),
                    words = entry.words.map { it.copy(text = CaptionCutChinese.convert(context, it.text)) },
                )
            }
            // Voice analysis is optional; markers stay null when it fails. Without the voice
            // detector's model (not shipped with the app) the loudness path does the work.
            val markers = try {
                CaptionCutVoiceDetector(context).use { detector ->
                    CaptionCutSpeechAnalyzer.analyzeWav(audio, captions, detector::probability)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: FileNotFoundException) {
                CaptionCutSpeechAnalyzer.analyzeWav(audio, captions)
            } catch (e: Exception) {
                null
            }
            // Punctuation is corrected after marker analysis, so the markers are computed from the
            // converted but uncorrected captions.
            val corrected = CaptionCutPunctuation.newRecognition(captions, commonWords)
            progress(1f)
            Transcript(corrected, markers)
        } finally {
            audio.delete()
        }
    }

    /**
     * Bridges OkHttp's asynchronous callback to a suspending call that returns the response body
     * as text.
     */
    private suspend fun awaitResult(call: Call): String = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, error: IOException) {
                // The original IOException is replaced by a generic one. The isActive check skips
                // resuming a continuation that cancellation already finished.
                if (continuation.isActive) continuation.resumeWithException(
                    IOException("豆包连接失败或超时，请检查网络；不会自动重复计费请求"),
                )
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val result = runCatching {
                        val status = it.header("X-Api-Status-Code")
                        // A successful response with status 20000003 is turned into an empty
                        // result with no utterances instead of an error.
                        if (status == "20000003" && it.isSuccessful) return@runCatching """{"result":{"text":"","utterances":[]}}"""
                        // Any non-2xx code, or any status other than 20000000, becomes an error
                        // built by DoubaoSpeechProtocol.error.
                        if (!it.isSuccessful || status != "20000000") error(
                            DoubaoSpeechProtocol.error(it.code, status),
                        )
                        val source = it.body ?: error("豆包返回空响应")
                        // An unknown length reports -1 and passes this check; the read loop below
                        // still enforces the cap.
                        check(source.contentLength() <= 8_000_000) { "豆包返回数据过大" }
                        val output = ByteArrayOutputStream()
                        source.byteStream().use { input ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                // The check runs before each write, so the buffer never exceeds
                                // 8,000,000 bytes.
                                check(output.size() + read <= 8_000_000) { "豆包返回数据过大" }
                                output.write(buffer, 0, read)
                            }
                        }
                        String(output.toByteArray(), Charsets.UTF_8)
                    }
                    // Failures caught by runCatching, including the size checks, reach the caller
                    // as exceptions.
                    if (continuation.isActive) {
                        result.onSuccess {
                            continuation.resume(it)
                        }.onFailure {
                            continuation.resumeWithException(it)
                        }
                    }
                }
            }
        })
    }

}
