/*
 * Pairs a video's URI with its duration in milliseconds.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri

data class CaptionCutCtaAsset(
    val uri: Uri,
    val durationMs: Long
)
