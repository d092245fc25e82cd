/*
 * Builds the tail of a speech-recognition request and turns the service's JSON response into
 * caption entries with per-word timings. The text from requestSuffix begins by closing a string
 * and an object, so it only forms valid JSON when appended to a body that stops inside an open
 * string value. parse throws whenever text comes back without usable timestamps. error turns an
 * HTTP status into a user-facing message.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.CaptionWord
import org.json.JSONArray
import org.json.JSONObject

object DoubaoSpeechProtocol {
    const val ENDPOINT =
        "https://openspeech.bytedance.com/api/v3/auc/bigmodel/recognize/flash"
    const val RESOURCE = "volc.bigasr.auc_turbo"

    /**
     * The system property that points recognition at another address than [ENDPOINT]; a run sets
     * it to the local stand-in (see the README).
     */
    const val ENDPOINT_PROPERTY = "captioncut.speech.url"

    /**
     * The property value is trimmed, and a missing or blank value falls back to ENDPOINT.
     */
    fun endpoint(): String = System.getProperty(ENDPOINT_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() } ?: ENDPOINT

    fun requestSuffix(commonWords: List<String>): String {
        val request = JSONObject()
            .put("model_name", "bigmodel")
            .put("enable_itn", true)
            .put("enable_punc", true)
            .put("enable_ddc", false)
            .put("show_utterances", true)
        // Only the first 200 words that pass the validity check are sent, and invalid ones do not
        // count toward the cap.
        val hotwords = commonWords
            .filter(CaptionCutCommonWords::valid)
            .take(200)
        if (hotwords.isNotEmpty()) {
            // The context value is the hotword object serialized to a string, not a nested JSON
            // object.
            request.put(
                "corpus",
                JSONObject().put(
                    "context",
                    JSONObject().put(
                        "hotwords",
                        JSONArray().also { array ->
                            hotwords.forEach { array.put(JSONObject().put("word", it)) }
                        },
                    ).toString(),
                ),
            )
        }
        // The leading quote and brace close the string and object left open by the preceding body,
        // then the request object and a final brace end the document.
        return "\"},\"request\":$request}"
    }

    fun parse(body: String): List<CaptionEntry> {
        val result = JSONObject(body).optJSONObject("result")
            ?: throw IllegalStateException("豆包未返回有效识别结果")
        // No utterances with empty text means silence and yields an empty list, but text without
        // utterances throws because captions need timestamps.
        val utterances = result.optJSONArray("utterances") ?: run {
            return if (result.optString("text").isBlank()) emptyList()
            else throw IllegalStateException("豆包未返回句子时间戳，无法按字幕剪辑")
        }
        return (0 until utterances.length()).mapNotNull { index ->
            val utterance = utterances.getJSONObject(index)
            val content = utterance.optString("text").trim()
            if (content.isBlank()) return@mapNotNull null
            val start = utterance.getLong("start_time")
            val end = utterance.getLong("end_time")
            // A single utterance with start below zero or end not after start rejects the whole
            // response.
            if (start < 0 || end <= start) throw IllegalStateException("豆包返回了无效的字幕时间戳")
            val words = utterance.optJSONArray("words")?.let { values ->
                (0 until values.length()).mapNotNull { wordIndex ->
                    val item = values.getJSONObject(wordIndex)
                    val text = item.optString("text").trim()
                    // Missing word times default to -1 so the range check drops them; for an
                    // utterance spanning 1000–2000, a word at 1200–1500 is kept and one at
                    // 1900–2100 is dropped.
                    val wordStart = item.optLong("start_time", -1L)
                    val wordEnd = item.optLong("end_time", -1L)
                    // Keep only words that lie inside their utterance's time span
                    if (text.isNotBlank() && wordStart >= start &&
                        wordEnd > wordStart && wordEnd <= end
                    ) {
                        CaptionWord(text, wordStart, wordEnd)
                    } else {
                        null
                    }
                }
            }.orEmpty()
            CaptionEntry(
                startMs = start,
                endMs = end,
                text = content,
                language = "zh-CN",
                words = words,
            )
        }.sortedBy { it.startMs }.also { entries ->
            if (entries.isEmpty() && result.optString("text").isNotBlank()) {
                // Entries are sorted by start time, and none left while the overall text is
                // non-blank means every utterance was blank.
                throw IllegalStateException("豆包返回文字但缺少有效时间戳")
            }
        }
    }

    fun error(http: Int, status: String?): String = when (http) {
        401, 403 -> "豆包鉴权失败：请检查语音 API Key，并确认已开通录音文件识别极速版"
        429 -> "豆包请求限流，请稍后手动重试"
        else -> {
            // Only digits are kept, at most 12, so a status of "code 45000001!" becomes
            // "45000001".
            val code = status?.filter(Char::isDigit)?.take(12) ?: "未知"
            "豆包识别失败（HTTP $http，状态 $code），请检查服务权限、余额或网络"
        }
    }
}
