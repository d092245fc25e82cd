/*
 * Holds a current start time and the minimum and maximum start times, all in milliseconds.
 */
package com.zalsavan.editor.ui.editor

data class SlideBounds(
    val currentStartMs: Long,
    val minStartMs: Long,
    val maxStartMs: Long
)
