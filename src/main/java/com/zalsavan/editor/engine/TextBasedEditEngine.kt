package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Caption
import com.zalsavan.editor.model.Clip
import javax.inject.Inject
import javax.inject.Singleton

/** Turns caption spans into the source ranges that cutting them removes from a clip. */
@Singleton
class TextBasedEditEngine @Inject constructor() {

    /** A stretch of source time, in source milliseconds, start before end. */
    data class CutRange(
        val startSrcMs: Long,
        val endSrcMs: Long
    )

    /**
     * Source range behind [caption], whose times are offsets from [clip]'s timeline start. The
     * span is clamped to the clip and ordered, so reversed clips give the same kind of range;
     * null when nothing of the clip's source lies under it.
     */
    fun computeCaptionCutRange(clip: Clip, caption: Caption): CutRange? {
        val first = clip.timelineOffsetToSourceMs(caption.startTimeMs)
        val second = clip.timelineOffsetToSourceMs(caption.endTimeMs)
        val start = minOf(first, second)
        val end = maxOf(first, second)
        return if (end > start) CutRange(start, end) else null
    }
}
