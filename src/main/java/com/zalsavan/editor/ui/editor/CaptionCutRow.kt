/*
 * Places a clip's caption on the timeline by offsetting its clip-relative times by the clip's
 * timeline start.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip

data class CaptionCutRow(
    val clip: Clip,
    val caption: Caption
) {
    val key: String
        get() = "${clip.id}:${caption.id}"

    /**
     * For example, a clip starting at 5000 with a caption at 1200 gives 6200.
     */
    val startMs: Long
        get() = clip.timelineStartMs + caption.startTimeMs

    val endMs: Long
        get() = clip.timelineStartMs + caption.endTimeMs
}
