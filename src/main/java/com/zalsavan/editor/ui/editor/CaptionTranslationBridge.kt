package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.CaptionTranslationEngine
import com.zalsavan.editor.engine.whisper.SherpaAsrEngine
import com.zalsavan.editor.model.Caption

/**
 * Maps [Caption] entries to engine-shaped segments for round-trip translation.
 */
internal fun captionsToTranslationSegments(captions: List<Caption>): List<SherpaAsrEngine.TranscriptionSegment> =
    captions
        .filter { it.text.isNotBlank() && it.endTimeMs >= it.startTimeMs }
        .sortedBy { it.startTimeMs }
        .map { caption ->
            SherpaAsrEngine.TranscriptionSegment(
                text = caption.text,
                startTimeMs = caption.startTimeMs,
                endTimeMs = caption.endTimeMs,
                words = caption.words.map { word ->
                    SherpaAsrEngine.WordTimestamp(
                        word = word.text,
                        startMs = word.startTimeMs,
                        endMs = word.endTimeMs,
                        confidence = word.confidence
                    )
                }
            )
        }

/**
 * Text is taken from translatedText; timing and words pass through unchanged.
 */
internal fun translatedSegmentToTranscriptionSegment(
    segment: CaptionTranslationEngine.TranslatedSegment
): SherpaAsrEngine.TranscriptionSegment =
    SherpaAsrEngine.TranscriptionSegment(
        text = segment.translatedText,
        startTimeMs = segment.startTimeMs,
        endTimeMs = segment.endTimeMs,
        words = segment.words
    )
