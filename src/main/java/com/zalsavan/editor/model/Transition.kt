package com.zalsavan.editor.model

/** A transition into (head) or out of (tail) one clip, lasting [durationMs]. */
data class Transition(
    val durationMs: Long
)
