/*
 * An auto-edit proposal: the stretches of the source clips to keep, in the order they play, for a
 * target duration.
 */
package com.zalsavan.editor.ai

import android.net.Uri

/** A kept stretch of a clip's source, in source milliseconds; [score] is its speech loudness in dB. */
data class AutoEditSegment(
    val clipId: String,
    val clipFingerprint: String,
    val uri: Uri,
    val sourceStartMs: Long,
    val sourceEndMs: Long,
    val score: Float = 0f
) {
    val durationMs: Long get() = sourceEndMs - sourceStartMs
}

data class AutoEditProposal(
    val segments: List<AutoEditSegment>,
    val targetDurationMs: Long,
    val intent: AutoEditIntent,
    val beatSupport: AutoEditBeatSupport = AutoEditBeatSupport.NOT_REQUESTED
) {
    val durationMs: Long get() = segments.sumOf { it.durationMs }
}
