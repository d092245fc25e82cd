/*
 * Wraps either a caption row or a speech row so a list can key and order both alike.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.CaptionCutSpeechRow

internal data class CaptionCutListRow(
    val caption: CaptionCutRow? = null,
    val speech: CaptionCutSpeechRow? = null
) {
    /**
     * The caption wins when both are set; if neither is set, reading this throws.
     */
    val key: String
        get() = caption?.key ?: speech!!.key

    val start: Long
        get() = caption?.startMs ?: speech!!.startMs
}
