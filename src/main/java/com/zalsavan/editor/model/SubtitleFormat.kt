package com.zalsavan.editor.model

/** Caption file written beside an export, by its file [extension]. */
enum class SubtitleFormat(val extension: String) {
    SRT("srt"),
    VTT("vtt"),
    ASS("ass")
}
