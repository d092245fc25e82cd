/*
 * Saves Whisper transcription progress as versioned JSON files named by a SHA-256 key, and loads
 * them back. `key` ties a checkpoint to the model revision and the source file's path, size and
 * modification time, so a changed file gets a new key. `read` checks the version, sample count,
 * chunk count and every segment against the expected audio length. It returns null rather than
 * throwing on any mismatch or parse failure.
 */
package com.zalsavan.editor.engine.whisper

import com.zalsavan.editor.engine.writeUtf8TextAtomically
import java.io.File
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

/** Atomic JSON checkpoint store. Metadata is treated as untrusted and revalidated on load. */
internal class WhisperCheckpointStore(private val directory: File) {
    fun key(source: File, modelRevision: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(
            "mel-v2|$modelRevision|${source.canonicalPath}|${source.length()}|${source.lastModified()}"
                .toByteArray(Charsets.UTF_8)
        )
        // Each digest byte becomes two lowercase hex digits, giving 64 characters, the only form
        // `file` accepts.
        return digest.joinToString("") { "%02x".format(it) }
    }

    private fun file(key: String): File {
        // Only a 64-character hex key can reach the file name, so no separator or `..` gets in.
        require(key.matches(Regex("[a-f0-9]{64}")))
        return File(directory, "$key.json")
    }

    fun read(key: String, expectedSamples: Int): WhisperCheckpoint? = runCatching {
        val checkpoint = file(key)
        // Missing files and files over 4 MB are rejected before they are parsed.
        if (!checkpoint.isFile || checkpoint.length() > 4_000_000L) return null
        val json = JSONObject(checkpoint.readText())
        if (json.getInt("version") != 1 || json.getInt("samples") != expectedSamples) return null
        val completed = json.getInt("completed")
        // 30-second chunks of 16 kHz audio
        val maxChunks = (expectedSamples + 480_000 - 1) / 480_000
        // For 960,000 samples, (960,000 + 479,999) / 480,000 = 2, so only 0 to 2 is accepted.
        if (completed !in 0..maxChunks) return null
        // With 960,000 samples and 1 completed chunk, this is min(60,000, 30,000) = 30,000 ms, so
        // no segment may end past the finished chunks.
        val maxMs = minOf(expectedSamples * 1_000L / 16_000L, completed * 30_000L)
        val array = json.getJSONArray("segments")
        if (array.length() > 20_000) return null
        val segments = List(array.length()) { index ->
            val item = array.getJSONObject(index)
            WhisperSegment(item.getLong("start"), item.getLong("end"), item.getString("text"))
        }
        // Any negative, empty, out-of-range or blank segment discards the whole checkpoint.
        if (segments.any { it.startMs < 0L || it.endMs <= it.startMs || it.endMs > maxMs || it.text.isBlank() }) {
            return null
        }
        WhisperCheckpoint(expectedSamples, completed, segments)
    }.getOrNull()

    fun write(key: String, checkpoint: WhisperCheckpoint) {
        directory.mkdirs()
        val segments = JSONArray()
        checkpoint.segments.forEach {
            segments.put(
                JSONObject()
                    .put("start", it.startMs)
                    .put("end", it.endMs)
                    .put("text", it.text)
            )
        }
        file(key).writeUtf8TextAtomically(
            JSONObject()
                .put("version", 1)
                .put("samples", checkpoint.sampleCount)
                .put("completed", checkpoint.completedChunks)
                .put("segments", segments)
                .toString()
        )
    }
}
