package com.zalsavan.editor.engine

/**
 * Upper bound on the number of overlay samplers used concurrently during HDR export.
 */
internal const val MAX_HDR_OVERLAY_SAMPLERS: Int = 15
