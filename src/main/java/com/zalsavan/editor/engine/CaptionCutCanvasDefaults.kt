package com.zalsavan.editor.engine

import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.CaptionStyle
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track

/**
 * Caption style for the CaptionCut canvas: a smaller font on 9:16, placed just below the
 * letterboxed video but never past the bottom safe area.
 */
fun captionCutDefaultStyle(
    aspect: AspectRatio,
    sourceAspect: Float = 16f / 9f,
    base: CaptionStyle = CaptionStyle()
): CaptionStyle {
    // Only 9:16 gets the smaller font and the below-video placement; every other aspect uses 88
    // and sits at the safe bottom.
    val portrait = aspect == AspectRatio.RATIO_9_16
    val font = if (portrait) 50f else 88f
    // Bottom margin grows with font size in 1080-unit space: 50 gives about 0.959, 88 about 0.936.
    val safeBottom = 1f - (0.65f * font + 12f) / 1080f
    // Fall back to 16:9 when the source aspect is not a usable positive number.
    val validSourceAspect = sourceAspect.takeIf { it.isFinite() && it > 0f } ?: (16f / 9f)
    // Capped at 1, so a source taller than the canvas fills the height rather than overflowing.
    val contentHeight = (aspect.toFloat() / validSourceAspect).coerceAtMost(1f)
    // The video is vertically centred, so its bottom edge is (height + 1) / 2; a height of 0.5
    // gives 0.75.
    val contentBottom = (contentHeight + 1f) / 2f
    val belowVideo = contentBottom + (0.55f * font + 6f) / 1080f
    return base.copy(
        fontSize = font,
        positionY = if (portrait) belowVideo.coerceAtMost(safeBottom) else safeBottom,
        positionX = 0.5f
    )
}

/** Describes only the CaptionCut workflow defaults, not a user-authored canvas. */
fun captionCutCanvasTracks(
    tracks: List<Track>,
    aspect: AspectRatio,
    sourceAspects: Map<String, Float>
): List<Track> = tracks.map { track ->
    track.copy(clips = track.clips.map { clip ->
        val sourceAspect = sourceAspects[clip.sourceUri.toString()] ?: (16f / 9f)
        clip.copy(captions = clip.captions.map { caption ->
            caption.copy(style = captionCutDefaultStyle(aspect, sourceAspect, caption.style))
        })
    })
}

/** 16:9 drops the gold title template; other aspects keep their overlays unchanged. */
fun captionCutCanvasTitles(
    overlays: List<TextOverlay>,
    aspect: AspectRatio
): List<TextOverlay> {
    // Only 16:9 drops the gold title; any other aspect returns the list unchanged.
    if (aspect != AspectRatio.RATIO_16_9) return overlays
    return overlays.filterNot { it.templateId == "captioncut.gold-title.v1" }
}
