/*
 * Records whether overlays keep HDR or fall back to SDR, along with sampler usage.
 */
package com.zalsavan.editor.engine

data class HdrOverlayDecision(
    val preserveHdr: Boolean,
    val requiresSdrFallback: Boolean,
    val disclosure: String? = null,
    val samplerCount: Int = 0,
    val samplerBudgetExceeded: Boolean = false
)
