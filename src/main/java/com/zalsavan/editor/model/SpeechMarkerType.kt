package com.zalsavan.editor.model

/**
 * What speech analysis found in a stretch of source audio: a pause, a filler syllable, or sound
 * that recognition returned no text for.
 */
enum class SpeechMarkerType {
    SILENCE,
    FILLER,
    UNTRANSCRIBED
}
