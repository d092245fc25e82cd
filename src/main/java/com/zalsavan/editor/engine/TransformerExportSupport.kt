package com.zalsavan.editor.engine

import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.TransformationRequest
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Track

/** Media3's trim optimization was asked for this export; [outcome] is what Media3 made of it. */
data class TrimOptimizationDisclosure(val outcome: String? = null)

/**
 * When the export asks Media3 to trim without re-encoding (it does so only where the trimmed
 * source can stand as it is, and re-encodes otherwise), and how Media3's answer is told.
 */
object Media3TrimOptimizationPolicy {
    /** One plain clip (its own speed, forwards) and nothing drawn over it. */
    fun isEligible(tracks: List<Track>, textOverlays: List<TextOverlay>): Boolean {
        val clip = tracks.flatMap { it.clips }.singleOrNull() ?: return false
        return textOverlays.isEmpty() && clip.speed == 1f && clip.speedCurve == null && !clip.isReversed
    }

    fun optimizationOutcome(optimizationResult: Int): String = when (optimizationResult) {
        ExportResult.OPTIMIZATION_SUCCEEDED -> "succeeded"
        ExportResult.OPTIMIZATION_ABANDONED_KEYFRAME_PLACEMENT_OPTIMAL_FOR_TRIM -> "abandoned: keyframes already suit the trim"
        ExportResult.OPTIMIZATION_ABANDONED_TRIM_AND_TRANSCODING_TRANSFORMATION_REQUESTED -> "abandoned: the export re-encodes"
        ExportResult.OPTIMIZATION_ABANDONED_OTHER -> "abandoned"
        ExportResult.OPTIMIZATION_FAILED_EXTRACTION_FAILED -> "failed: the source could not be read"
        ExportResult.OPTIMIZATION_FAILED_FORMAT_MISMATCH -> "failed: the source format does not match"
        else -> "not applied"
    }
}

/** Tells what Transformer changed when it fell back from the requested output. */
fun formatTransformerFallback(original: TransformationRequest, fallback: TransformationRequest): String {
    val changes = listOfNotNull(
        "video ${original.videoMimeType} to ${fallback.videoMimeType}".takeIf { original.videoMimeType != fallback.videoMimeType },
        "audio ${original.audioMimeType} to ${fallback.audioMimeType}".takeIf { original.audioMimeType != fallback.audioMimeType },
        "height ${original.outputHeight} to ${fallback.outputHeight}".takeIf { original.outputHeight != fallback.outputHeight },
        "HDR mode ${original.hdrMode} to ${fallback.hdrMode}".takeIf { original.hdrMode != fallback.hdrMode }
    )
    return "Export fell back: " + changes.ifEmpty { listOf("encoder settings") }.joinToString(", ")
}
