package com.zalsavan.editor.ai

/** Where a caption entry came from. */
enum class CaptionSource {
    TRANSCRIBED
}
