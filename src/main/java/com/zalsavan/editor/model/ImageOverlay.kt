package com.zalsavan.editor.model

import android.net.Uri
import java.util.UUID

/** An image, sticker or GIF drawn over the video from [startTimeMs] to [endTimeMs]. */
data class ImageOverlay(
    val id: String = UUID.randomUUID().toString(),
    val sourceUri: Uri,
    val type: ImageOverlayType = ImageOverlayType.IMAGE,
    val startTimeMs: Long = 0L,
    val endTimeMs: Long = 3_000L
)
