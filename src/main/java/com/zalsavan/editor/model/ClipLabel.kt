package com.zalsavan.editor.model

/**
 * User-facing label colors applied to clips in the timeline.
 * [NONE] indicates "no label" and is identified by `argb == 0L`.
 */
enum class ClipLabel(val argb: Long, val displayName: String) {
    NONE(0L, "None"),
    /**
     * Values are ARGB packed in a Long; the leading FF byte makes every label fully opaque.
     */
    RED(0xFFF38BA8L, "Red"),
    PEACH(0xFFFAB387L, "Peach"),
    GREEN(0xFFA6E3A1L, "Green"),
    BLUE(0xFF89B4FAL, "Blue"),
    MAUVE(0xFFCBA6F7L, "Mauve"),
    YELLOW(0xFFF9E2AFL, "Yellow")
}
