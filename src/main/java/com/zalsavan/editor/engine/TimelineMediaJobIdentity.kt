package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.model.Clip

/** The clip a background media job (such as a proxy) works for, and the source it read. */
data class TimelineMediaJobIdentity(val clipId: String, val sourceUri: Uri)

fun Clip.timelineMediaJobIdentity(): TimelineMediaJobIdentity = TimelineMediaJobIdentity(id, sourceUri)

/** A job's result still fits when its clip is on the timeline with the same source; [current] is null once the clip is gone. */
fun shouldApplyMediaJobResult(requested: TimelineMediaJobIdentity, current: TimelineMediaJobIdentity?): Boolean =
    requested == current
