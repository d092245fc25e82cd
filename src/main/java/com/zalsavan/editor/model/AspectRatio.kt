package com.zalsavan.editor.model

/**
 * Canvas shape of a project, stored by enum name. [label] is what the editor menu shows.
 */
enum class AspectRatio(val label: String, val width: Int, val height: Int) {
    RATIO_16_9("16:9", 16, 9),
    RATIO_9_16("9:16", 9, 16);

    /** Width over height: 16:9 gives about 1.78, 9:16 gives 0.5625. */
    fun toFloat(): Float = width.toFloat() / height
}
