/*
 * Accepts source durations from 1 ms to 30 minutes plus a 500 ms metadata allowance; zero or
 * negative durations are refused.
 */
package com.zalsavan.editor.engine

/** Accepted source video durations for CaptionCut. */
object CaptionCutLimits {
    const val MAX_VIDEO_DURATION_MS = 30 * 60 * 1000L
    const val CONTAINER_METADATA_TOLERANCE_MS = 500L

    fun supportsDuration(durationMs: Long): Boolean {
        return durationMs in 1..(MAX_VIDEO_DURATION_MS + CONTAINER_METADATA_TOLERANCE_MS)
    }
}
