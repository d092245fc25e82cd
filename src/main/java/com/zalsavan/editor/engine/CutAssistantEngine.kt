package com.zalsavan.editor.engine

import com.zalsavan.editor.model.WordTimestamp
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Proposes cuts for the user to review from each clip's sound and words: the silences (a little
 * padding kept at each side, never inside a word) and the filler words.
 */
@Singleton
class CutAssistantEngine @Inject constructor(private val silenceDetectionEngine: SilenceDetectionEngine) {
    /** A clip's sound as [peaks], [peaksPerSecond] a second from its source's start, and its words in source time. */
    data class ClipAudio(
        val clipId: String,
        val peaks: FloatArray,
        val peaksPerSecond: Int,
        val words: List<WordTimestamp>
    )

    enum class CutReason { SILENCE, FILLER }

    /** A stretch of a clip's source, in source milliseconds, proposed for cutting. */
    data class ProposedCut(val clipId: String, val startSourceMs: Long, val endSourceMs: Long, val reason: CutReason)

    fun proposeCuts(audio: Collection<ClipAudio>): List<ProposedCut> = audio.flatMap { clip ->
        val words = clip.words.map { it.startMs to it.endMs }
        val silences = silenceDetectionEngine.detectSilences(clip.peaks, clip.peaksPerSecond)
            .flatMap { (start, end) ->
                words.fold(listOf(start + PADDING_MS to end - PADDING_MS)) { pieces, (wordStart, wordEnd) ->
                    pieces.flatMap { (pieceStart, pieceEnd) ->
                        listOf(pieceStart to minOf(pieceEnd, wordStart), maxOf(pieceStart, wordEnd) to pieceEnd)
                            .filter { it.second > it.first }
                    }
                }
            }
            .filter { (start, end) -> end - start >= MIN_CUT_MS }
            .map { (start, end) -> ProposedCut(clip.clipId, start, end, CutReason.SILENCE) }
        val fillers = clip.words.filter { CaptionCutSpeechAnalyzer.isFiller(it.text) }
            .map { ProposedCut(clip.clipId, it.startMs, it.endMs, CutReason.FILLER) }
        (silences + fillers).sortedBy { it.startSourceMs }
    }

    private companion object {
        const val PADDING_MS = 100L
        const val MIN_CUT_MS = 300L
    }
}
