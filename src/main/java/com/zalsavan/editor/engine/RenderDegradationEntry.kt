/*
 * Holds one degradation type, effect name and how often it occurred.
 */
package com.zalsavan.editor.engine

data class RenderDegradationEntry(
    val type: RenderDegradationType,
    val effectName: String,
    val count: Int,
)
