/*
 * Finds filler words, silent stretches and uncaptioned stretches in a video's speech and returns
 * them as one list of SpeechMarker sorted by source start time. analyze extracts the sound into a
 * temporary 16 kHz mono WAV, and analyzeWav reads it in 10 ms frames. Quiet frames come from an
 * optional voice-probability function, fed 512-sample windows, or else from loudness thresholds in
 * quietMeasurements. silenceMarkers turns quiet frames into ranges, keeping clear of caption
 * ranges. Uncaptioned gaps have those silences cut out, and fillers come from caption text.
 * sourceEntries maps timeline captions back to source time so they can serve as the entries.
 */
package com.zalsavan.editor.engine

import ai.onnxruntime.OrtException
import android.content.Context
import android.net.Uri
import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarker
import com.zalsavan.editor.model.SpeechMarkerType
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.security.NoSuchAlgorithmException
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object CaptionCutSpeechAnalyzer {
    /**
     * A text counts as filler only if every letter or digit in it is one of these characters.
     */
    private val fillerSyllables = setOf('嗯', '啊', '呃', '额', '唔', '哦')

    fun isFiller(text: String): Boolean {
        // Punctuation and spaces are dropped first, so a text of only punctuation leaves nothing
        // and is not a filler.
        val syllables = text.filter { it.isLetterOrDigit() }
        return syllables.isNotEmpty() && syllables.all { it in fillerSyllables }
    }

    /**
     * Returns gaps of at least 800 ms inside 0..durationMs that no caption covers. Ranges are
     * clamped to the duration, empty ones dropped and sorted by start. Example: duration 5000 with
     * captions 1000–2000 and 1500–2500 yields 0–1000 and 2500–5000.
     */
    fun untranscribedMarkers(
        entries: List<CaptionEntry>,
        durationMs: Long
    ): List<SpeechMarker> {
        val ranges = entries
            .map { it.startMs.coerceIn(0L, durationMs) to it.endMs.coerceIn(0L, durationMs) }
            .filter { it.second > it.first }
            .sortedBy { it.first }
        val markers = mutableListOf<SpeechMarker>()
        var cursor = 0L

        fun add(end: Long) {
            // A gap is negative when a caption starts before the cursor, and it is ignored like
            // any gap under 800 ms.
            if (end - cursor >= 800L) {
                markers.add(
                    SpeechMarker(
                        type = SpeechMarkerType.UNTRANSCRIBED,
                        startSourceMs = cursor,
                        endSourceMs = end
                    )
                )
            }
        }

        ranges.forEach { (start, end) ->
            add(start)
            // maxOf keeps the cursor from moving back when a caption ends inside an earlier one.
            cursor = maxOf(cursor, end)
        }
        add(durationMs)
        return markers
    }

    /**
     * Marks each frame quiet when both its RMS and its peak fall below thresholds. Frames inside
     * protected ranges count as spoken, and the two groups set the RMS threshold. If either group
     * has fewer than 30 frames, a fixed 184.3 is used.
     */
    fun quietMeasurements(
        rms: List<Double>,
        peaks: List<Int>,
        protected: List<Pair<Long, Long>>,
        frameMs: Long = 10L
    ): List<Boolean> {
        // Each frame needs both an RMS value and a peak value.
        require(rms.size == peaks.size)
        val spoken = BooleanArray(rms.size)
        protected.forEach { (start, end) ->
            val first = (start / frameMs).toInt().coerceIn(0, rms.size)
            val last = ((end + frameMs - 1) / frameMs).toInt()
                .coerceIn(0, rms.size)
            for (frame in first until last) spoken[frame] = true
        }
        val silence = rms.filterIndexed { index, _ -> !spoken[index] }.sorted()
        val speech = rms.filterIndexed { index, _ -> spoken[index] }.sorted()
        val rmsThreshold = if (
            silence.size < 30 || speech.size < 30
        ) {
            184.3
        } else {
            // The 20th-percentile non-spoken RMS; with 101 such frames this is index 20.
            val noiseFloor = silence[(silence.lastIndex * 0.20).toInt()]
            // The median spoken RMS, taking the upper middle value for an even count.
            val speechLevel = speech[speech.size / 2]
            (noiseFloor * 2.2).coerceIn(
                184.3,
                minOf(1036.0, (speechLevel * 0.25).coerceAtLeast(184.3))
            )
        }
        // Example: noise floor 100 and speech median 2000 give an RMS threshold of 220, which lies
        // between 184.3 and 500. The peak threshold is then max(823, 1100) = 1100.
        val peakThreshold = maxOf(823.0, rmsThreshold * 5.0)
        val quiet = rms.indices.map { index ->
            rms[index] <= rmsThreshold && peaks[index] <= peakThreshold
        }.toMutableList()
        // Short loud bursts between quiet frames, outside any spoken range, count as quiet.
        var cursor = 0
        // Only a loud run with quiet frames on both sides, at most 120 ms long and with no spoken
        // frame is flipped. Runs touching either end of the list stay loud.
        while (cursor < quiet.size) {
            if (quiet[cursor]) {
                cursor++
                continue
            }
            val syllableStart = cursor
            while (cursor < quiet.size && !quiet[cursor]) cursor++
            if (
                syllableStart > 0 &&
                cursor < quiet.size &&
                (cursor - syllableStart) * frameMs <= 120L &&
                (syllableStart until cursor).none { spoken[it] }
            ) {
                for (index in syllableStart until cursor) quiet[index] = true
            }
        }
        return quiet
    }

    /**
     * A caption without word timings is judged on its whole text. With words, each word counts if
     * it has positive confidence, filler text and a positive duration. The fillers are sorted by
     * start before merging.
     */
    fun fillerMarkers(entries: List<CaptionEntry>): List<SpeechMarker> {
        val sourceWords = entries.flatMap { entry ->
            if (entry.words.isEmpty()) {
                if (isFiller(entry.text)) {
                    listOf(
                        SpeechMarker(
                            type = SpeechMarkerType.FILLER,
                            startSourceMs = entry.startMs,
                            endSourceMs = entry.endMs,
                            text = entry.text
                        )
                    )
                } else emptyList()
            } else {
                entry.words
                    .filter {
                        it.confidence > 0f &&
                            isFiller(it.text) &&
                            it.endTimeMs > it.startTimeMs
                    }
                    .map {
                        SpeechMarker(
                            type = SpeechMarkerType.FILLER,
                            startSourceMs = it.startTimeMs,
                            endSourceMs = it.endTimeMs,
                            text = it.text
                        )
                    }
            }
        }.sortedBy { it.startSourceMs }
        // Fillers that follow each other closely are merged into one marker.
        val markers = mutableListOf<SpeechMarker>()
        for (marker in sourceWords) {
            val previous = markers.lastOrNull()
            // Only gaps of 0 to 100 ms merge. Example: one filler ending at 1200 and the next
            // starting at 1250 become one marker with the texts joined. Overlapping fillers, with
            // a negative gap, stay separate.
            if (previous != null && marker.startSourceMs - previous.endSourceMs in 0L until 101L) {
                markers[markers.lastIndex] = previous.copy(
                    endSourceMs = marker.endSourceMs,
                    text = previous.text + marker.text
                )
            } else {
                markers.add(marker)
            }
        }
        return markers
    }

    /**
     * Turns runs of quiet frames into SILENCE markers. Each end moves 80 ms inward unless it is at
     * the file's start or end. Protected ranges, widened by 80 ms on each side, are cut out, and
     * only pieces of at least 300 ms are kept. Example: a quiet run of 1000–2000 with no
     * protection gives 1080–1920.
     */
    fun silenceMarkers(
        quietFrames: List<Boolean>,
        protected: List<Pair<Long, Long>>,
        frameMs: Long = 10L
    ): List<SpeechMarker> {
        // Duration comes from the frame count, so frameMs must match the frames given: 10 ms for
        // loudness frames, 32 ms for voice windows.
        val durationMs = quietFrames.size * frameMs
        val paddedProtected = protected
            .map {
                (it.first - 80L).coerceAtLeast(0L) to
                    (it.second + 80L).coerceAtMost(durationMs)
            }
            .sortedBy { it.first }
        val quietRanges = mutableListOf<Pair<Long, Long>>()
        var quietStart: Long? = null
        quietFrames.forEachIndexed { index, quiet ->
            if (quiet && quietStart == null) quietStart = index * frameMs
            if (!quiet && quietStart != null) {
                quietRanges += quietStart!! to index * frameMs
                quietStart = null
            }
        }
        // A run still open after the last frame ends at durationMs, so it is not trimmed at that
        // end.
        quietStart?.let { quietRanges += it to durationMs }

        val markers = mutableListOf<SpeechMarker>()
        quietRanges.forEach { (rawStart, rawEnd) ->
            val opener = if (rawStart == 0L) 0L else rawStart + 80L
            val closer = if (rawEnd == durationMs) rawEnd else rawEnd - 80L
            // Cut the padded protected ranges out of the quiet range.
            var pieces = listOf(opener to closer)
            // Each protected range can split a piece in two; pieces left with zero length are
            // dropped.
            paddedProtected.forEach { (protectedStart, protectedEnd) ->
                pieces = pieces.flatMap { piece ->
                    if (protectedEnd <= piece.first || protectedStart >= piece.second) {
                        listOf(piece)
                    } else {
                        listOf(
                            piece.first to minOf(piece.second, protectedStart),
                            maxOf(piece.first, protectedEnd) to piece.second
                        ).filter { it.second > it.first }
                    }
                }
            }
            pieces
                .filter { it.second - it.first >= 300L }
                .forEach { (start, end) ->
                    markers.add(
                        SpeechMarker(
                            type = SpeechMarkerType.SILENCE,
                            startSourceMs = start,
                            endSourceMs = end
                        )
                    )
                }
        }
        return markers
    }

    /**
     * Runs on the IO dispatcher. It walks the RIFF chunks until the data chunk and needs a 16-bit
     * mono 16 kHz PCM fmt chunk before it. The loop breaks at data, so an fmt chunk placed after
     * it is never read.
     */
    suspend fun analyzeWav(
        file: File,
        entries: List<CaptionEntry>,
        voiceProbability: ((FloatArray) -> Float)? = null
    ): List<SpeechMarker> = withContext(Dispatchers.IO) {
        val rms = ArrayList<Double>()
        val peakAmplitude = ArrayList<Int>()
        val voiceProbabilities = ArrayList<Float>()
        val voiceWindow = FloatArray(512)
        var voiceWindowSize = 0
        RandomAccessFile(file, "r").use { input ->
            check(input.fourCc() == "RIFF") { "无法分析音频格式" }
            // The RIFF size field is read only to skip it.
            input.uInt()
            check(input.fourCc() == "WAVE")
            var bytesRemaining = 0L
            var sawFormat = false
            // A chunk header needs 8 bytes: a four-byte id and a four-byte size.
            while (input.filePointer + 8L <= input.length()) {
                val chunkId = input.fourCc()
                val chunkSize = input.uInt()
                val chunkData = input.filePointer
                // A chunk claiming more bytes than the file holds is rejected instead of being
                // read past the end.
                if (chunkData + chunkSize > input.length()) error("音频数据不完整")
                if (chunkId == "fmt ") {
                    check(chunkSize >= 16L)
                    val audioFormat = input.shortLittleEndian().toInt()
                    val channelCount = input.shortLittleEndian().toInt()
                    val sampleRate = input.uInt()
                    // The byte rate and block align are skipped.
                    input.uInt()
                    input.shortLittleEndian()
                    val sampleBits = input.shortLittleEndian().toInt()
                    check(
                        audioFormat == 1 &&
                            channelCount == 1 &&
                            sampleRate == 16_000L &&
                            sampleBits == 16
                    ) { "音频检测需要 16kHz PCM" }
                    sawFormat = true
                } else if (chunkId == "data") {
                    bytesRemaining = chunkSize
                    // Breaking here leaves the file pointer at the first sample byte.
                    break
                }
                // Chunks are padded to an even size.
                input.seek(chunkData + chunkSize + (chunkSize and 1L))
            }
            check(sawFormat && bytesRemaining > 0L) { "视频没有可分析的声音" }
            // 320 bytes = 160 mono 16-bit samples = 10 ms at 16 kHz.
            val frame = ByteArray(320)
            // A trailing part-frame under 320 bytes is not read.
            while (bytesRemaining >= frame.size) {
                // Cancellation is checked once per 10 ms frame.
                currentCoroutineContext().ensureActive()
                input.readFully(frame)
                bytesRemaining -= frame.size
                var sumSquares = 0.0
                var maximum = 0
                var index = 0
                while (index < frame.size) {
                    // The little-endian low byte is masked to stay unsigned. The high byte's sign
                    // is restored by toShort, so bytes 0x00, 0x80 give -32768.
                    val sample = (frame[index].toInt() and 0xFF) or
                        (frame[index + 1].toInt() shl 8)
                    val value = sample.toShort().toInt()
                    sumSquares += value * value.toDouble()
                    maximum = maxOf(maximum, abs(value))
                    if (voiceProbability != null) {
                        // Samples are scaled into -1 to just under 1 for the detector.
                        voiceWindow[voiceWindowSize++] = value / 32768f
                        // 512 samples last 32 ms at 16 kHz, which is why silenceMarkers gets 32 ms
                        // frames on this path.
                        if (voiceWindowSize == voiceWindow.size) {
                            voiceProbabilities += voiceProbability(voiceWindow)
                            voiceWindowSize = 0
                        }
                    }
                    index += 2
                }
                // Root mean square over the frame's 160 samples.
                rms += sqrt(sumSquares / 160.0)
                peakAmplitude += maximum
            }
        }
        // The last part-window is padded with zeros so the detector still gets a full 512 samples.
        if (voiceProbability != null && voiceWindowSize > 0) {
            voiceWindow.fill(0f, voiceWindowSize, voiceWindow.size)
            voiceProbabilities += voiceProbability(voiceWindow)
        }
        // Word timings protect speech when present, otherwise the whole caption span does.
        val protected = entries.flatMap { entry ->
            if (entry.words.isEmpty()) {
                listOf(entry.startMs to entry.endMs)
            } else {
                entry.words.map { it.startTimeMs to it.endTimeMs }
            }
        }
        val quietFrames = if (voiceProbability == null) {
            quietMeasurements(rms, peakAmplitude, protected)
        } else {
            // On this path quietMeasurements and its loudness values are not used.
            voiceProbabilities.map { it < 0.35f }
        }
        // Duration comes from 10 ms frames. A zero-padded final voice window can reach past it, so
        // silence ends are clamped and then length-checked again.
        val sourceDuration = rms.size * 10L
        val silenceMarkers = silenceMarkers(
            quietFrames = quietFrames,
            protected = protected,
            frameMs = if (voiceProbability == null) 10L else 32L
        ).map {
            it.copy(endSourceMs = minOf(it.endSourceMs, sourceDuration))
        }.filter { it.endSourceMs - it.startSourceMs >= 300L }
        // Uncaptioned gaps have every silence cut out, so a range is not reported twice. Pieces
        // under 800 ms are dropped.
        val unprotectedUntranscribed = untranscribedMarkers(entries, sourceDuration)
            .flatMap { marker ->
                var pieces = listOf(marker.startSourceMs to marker.endSourceMs)
                silenceMarkers.forEach { silence ->
                    pieces = pieces.flatMap { piece ->
                        if (
                            silence.endSourceMs <= piece.first ||
                            silence.startSourceMs >= piece.second
                        ) {
                            listOf(piece)
                        } else {
                            listOf(
                                piece.first to minOf(piece.second, silence.startSourceMs),
                                maxOf(piece.first, silence.endSourceMs) to piece.second
                            ).filter { it.second > it.first }
                        }
                    }
                }
                pieces
                    .filter { it.second - it.first >= 800L }
                    .map {
                        SpeechMarker(
                            type = SpeechMarkerType.UNTRANSCRIBED,
                            startSourceMs = it.first,
                            endSourceMs = it.second
                        )
                    }
            }
        (
            fillerMarkers(entries) +
                silenceMarkers +
                unprotectedUntranscribed
            ).sortedBy { it.startSourceMs }
    }

    /**
     * The temporary WAV is created in the cache dir and deleted in finally, whether analysis
     * succeeds or throws.
     */
    @Throws(OrtException::class, IOException::class, NoSuchAlgorithmException::class)
    suspend fun analyze(
        context: Context,
        uri: Uri,
        entries: List<CaptionEntry>
    ): List<SpeechMarker> {
        val audio = File.createTempFile("captioncut-pauses-", ".wav", context.cacheDir)
        return try {
            check(
                FFmpegEngine(context).extractAudioToWav(
                    uri,
                    audio,
                    16_000,
                    1
                )
            ) { "无法读取视频声音" }
            // Without the voice detector's model (not shipped with the app) the loudness path does the work.
            val detector = try { CaptionCutVoiceDetector(context) } catch (e: FileNotFoundException) { null }
            // use closes the detector after analysis. The elvis branch runs only when no detector
            // could be created.
            detector?.use { voiceDetector ->
                analyzeWav(audio, entries) { voiceDetector.probability(it) }
            } ?: analyzeWav(audio, entries)
        } finally {
            audio.delete()
        }
    }

    /**
     * Shifts every clip's captions by that clip's timeline start, then clips each caption, from
     * any clip, to each clip's timeline span. The ends and word times are mapped to source time
     * through speechSourceTime. min and max keep start before end if the mapping reverses them.
     * Words that map to zero length are dropped, and duplicate start, end and text results are
     * kept once.
     */
    fun sourceEntries(clips: List<Clip>): List<CaptionEntry> {
        val timelineCaptions = clips
            .flatMap { clip -> clip.captions.map { CaptionCutTextEditor.shifted(it, clip.timelineStartMs) } }
        return clips.flatMap { clip ->
            timelineCaptions.mapNotNull { caption ->
                val startMs = caption.startTimeMs.coerceAtLeast(clip.timelineStartMs)
                val endMs = caption.endTimeMs.coerceAtMost(clip.timelineEndMs)
                if (endMs <= startMs) return@mapNotNull null
                val first = clip.speechSourceTime(startMs - clip.timelineStartMs)
                val second = clip.speechSourceTime(endMs - clip.timelineStartMs)
                val words = caption.words.mapNotNull { word ->
                    val wordStart = word.startTimeMs.coerceAtLeast(startMs)
                    val wordEnd = word.endTimeMs.coerceAtMost(endMs)
                    if (wordEnd <= wordStart) return@mapNotNull null
                    val sourceWordStart = clip.speechSourceTime(
                        wordStart - clip.timelineStartMs
                    )
                    val sourceWordEnd = clip.speechSourceTime(
                        wordEnd - clip.timelineStartMs
                    )
                    if (sourceWordStart == sourceWordEnd) return@mapNotNull null
                    word.copy(
                        startTimeMs = minOf(sourceWordStart, sourceWordEnd),
                        endTimeMs = maxOf(sourceWordStart, sourceWordEnd)
                    )
                }.sortedBy { it.startTimeMs }
                CaptionEntry(
                    startMs = minOf(first, second),
                    endMs = maxOf(first, second),
                    text = caption.text,
                    words = words
                )
            }
        }.filter { it.endMs > it.startMs }
            .distinctBy { Triple(it.startMs, it.endMs, it.text) }
    }

    /**
     * Reads four bytes as an ASCII chunk id.
     */
    private fun RandomAccessFile.fourCc(): String =
        ByteArray(4).also(::readFully).toString(Charsets.US_ASCII)

    /**
     * readInt is big-endian, so the bytes are reversed and masked to get the unsigned
     * little-endian 32-bit value.
     */
    private fun RandomAccessFile.uInt(): Long = Integer.reverseBytes(readInt())
        .toLong() and 0xFFFFFFFFL

    /**
     * Reads a signed 16-bit value stored little-endian.
     */
    private fun RandomAccessFile.shortLittleEndian(): Short =
        java.lang.Short.reverseBytes(readShort())
}
