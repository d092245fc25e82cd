/*
 * Enumerates six caption presentation styles; each constant carries no data of its own.
 */
package com.zalsavan.editor.model

/**
 * Caption presentation style.
 */
enum class CaptionStyleType {
    SUBTITLE_BAR,
    WORD_BY_WORD,
    KARAOKE,
    BOUNCE,
    TYPEWRITER,
    MINIMAL
}
