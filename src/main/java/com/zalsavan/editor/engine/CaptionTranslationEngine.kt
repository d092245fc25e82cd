/*
 * Singleton-scoped engine created with the application context. Its TranslatedSegment pairs a
 * caption's source and translated text, and keeps the source segment's timing and its word
 * timestamps from SherpaAsrEngine.
 */
package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import com.zalsavan.editor.engine.whisper.SherpaAsrEngine
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CaptionTranslationEngine @Inject constructor(@ApplicationContext context: Context) {
    /** A caption's [sourceText] and [translatedText], with the source segment's times and words. */
    data class TranslatedSegment(
        val sourceText: String,
        val translatedText: String,
        val startTimeMs: Long,
        val endTimeMs: Long,
        val words: List<SherpaAsrEngine.WordTimestamp>
    )
}
