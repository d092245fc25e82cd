package com.zalsavan.editor.model

import java.util.UUID

/**
 * A transition anchored to a position on the timeline, spanning from
 * [timelineAnchorMs] to [endMs].
 */
data class GlobalTransition(
    val id: String = UUID.randomUUID().toString(),
    val type: GlobalTransitionType,
    val durationMs: Long = 1000,
    val timelineAnchorMs: Long,
    val easing: TransitionEasing = TransitionEasing.EASE_IN_OUT
) {
    /**
     * Recomputed on each access; anchor 2000 with the default 1000 ms duration gives 3000.
     */
    val endMs: Long get() = timelineAnchorMs + durationMs
}
