/*
 * Builds or refreshes a gold serif title overlay that spans from zero to the given duration with
 * no animations, and tags it with the preset id; text is always trimmed.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.TextAnimation
import com.zalsavan.editor.model.TextOverlay

/** Preset id that marks overlays created by [captionCutTitle]. */
internal const val CAPTION_CUT_TITLE_ID = "captioncut.gold-title.v1"

/**
 * When existing is given, its fields not listed below survive the copy and its position is kept;
 * otherwise the title is centered horizontally, about a quarter of the way down.
 */
internal fun captionCutTitle(
    text: String,
    duration: Long,
    existing: TextOverlay? = null,
): TextOverlay = (existing ?: TextOverlay(text = text.trim())).copy(
    text = text.trim(),
    fontFamily = "serif",
    textColor = 0xFFF4D36B,
    positionX = existing?.positionX ?: 0.5f,
    positionY = existing?.positionY ?: 0.265f,
    startTimeMs = 0L,
    endTimeMs = duration,
    animationIn = TextAnimation.NONE,
    animationOut = TextAnimation.NONE,
    templateId = CAPTION_CUT_TITLE_ID,
)
