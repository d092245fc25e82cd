package com.zalsavan.editor.model

/**
 * Export size by the length of the frame's short side; stored and persisted by enum name.
 */
enum class Resolution(val shortSide: Int) {
    HD_720(720),
    FHD_1080(1080),
    UHD_4K(2160);

    /**
     * Width and height for [aspect], both rounded to even numbers for the encoder. The short side
     * is the height on a landscape canvas and the width on a portrait one: FHD_1080 gives
     * 1920x1080 for 16:9 and 1080x1920 for 9:16.
     */
    fun forAspect(aspect: AspectRatio): Pair<Int, Int> {
        val ratio = aspect.toFloat()
        val longSide = (Math.round(shortSide * maxOf(ratio, 1f / ratio) / 2f) * 2)
        return if (ratio >= 1f) longSide to shortSide else shortSide to longSide
    }
}
