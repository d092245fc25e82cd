/*
 * One source clip for auto editing, with its id, fingerprint, media Uri, millisecond span and
 * source-order position.
 */
package com.zalsavan.editor.ai

import android.net.Uri

data class AutoEditClip(
    val clipId: String,
    val clipFingerprint: String,
    val uri: Uri,
    val sourceStartMs: Long,
    val sourceEndMs: Long,
    val sourceOrder: Int
)
