package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TtsEngine @Inject constructor(@ApplicationContext context: Context) {
    /** A voice style of the text-to-speech panel: the name it shows, the speaking rate and the pitch (1 is normal). */
    enum class VoiceStyle(val displayName: String, val rate: Float, val pitch: Float) {
        NARRATOR("Narrator", 1.0f, 1.0f),
        CASUAL("Casual", 1.05f, 1.05f),
        ENERGETIC("Energetic", 1.15f, 1.15f),
        DEEP("Deep", 0.95f, 0.8f),
        SOFT("Soft", 0.9f, 1.1f),
        FAST("Fast", 1.35f, 1.0f),
        SLOW("Slow", 0.75f, 1.0f),
        DRAMATIC("Dramatic", 0.85f, 0.9f)
    }
}
