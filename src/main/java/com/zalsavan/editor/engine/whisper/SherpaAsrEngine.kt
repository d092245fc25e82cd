/*
 * This file holds the transcription result types. Hilt builds the engine class with the
 * application context and a WhisperEngine, but the class keeps neither as a property.
 */
package com.zalsavan.editor.engine.whisper

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SherpaAsrEngine @Inject constructor(
    @ApplicationContext context: Context,
    whisperEngine: WhisperEngine
) {
    /** One recognized stretch of speech, times in milliseconds, with its timed [words]. */
    data class TranscriptionSegment(
        val text: String,
        val startTimeMs: Long,
        val endTimeMs: Long,
        val words: List<WordTimestamp> = emptyList()
    )

    /**
     * Confidence defaults to 1 when the recognizer gives none.
     */
    data class WordTimestamp(val word: String, val startMs: Long, val endMs: Long, val confidence: Float = 1f)
}
