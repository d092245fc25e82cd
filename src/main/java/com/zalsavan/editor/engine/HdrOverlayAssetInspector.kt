/*
 * Classifies an export's overlays by whether they are animated or carry a gain map, and reports
 * counts for HDR handling. Image overlays are split into animated and static ones. Each static
 * image and the watermark are probed for a gain map. Text overlays and gain-mapped images then go
 * to a timeline sweep that finds the peak number of samplers in use at once.
 */
package com.zalsavan.editor.engine

import android.content.Context
import com.zalsavan.editor.model.ImageOverlay
import com.zalsavan.editor.model.TextOverlay
import com.zalsavan.editor.model.Watermark

object HdrOverlayAssetInspector {

    fun inspect(
        context: Context,
        textOverlays: List<TextOverlay>,
        imageOverlays: List<ImageOverlay>,
        watermark: Watermark?
    ): HdrOverlaySummary {
        val animatedImages = imageOverlays.filter { overlay ->
            ExportAnimatedImageOverlay.isAnimatedSource(context, overlay.sourceUri)
        }
        val staticImages = imageOverlays - animatedImages.toSet()
        val gainMappedImages = staticImages.filter { overlay ->
            HdrBitmapOverlaySupport.decodeHasGainMap(context, overlay.sourceUri)
        }
        val hasGainMappedWatermark = watermark?.let { mark ->
            HdrBitmapOverlaySupport.decodeHasGainMap(context, mark.sourceUri)
        } ?: false

        return HdrOverlaySummary(
            textOverlayCount = textOverlays.size,
            outlinedTextOverlayCount = textOverlays.count { it.strokeWidth > 0f },
            imageOverlayCount = staticImages.size,
            gainMappedImageCount = gainMappedImages.size,
            animatedImageCount = animatedImages.size,
            watermarkPresent = watermark != null,
            gainMappedWatermarkPresent = hasGainMappedWatermark,
            maxConcurrentOverlaySamplers = maxConcurrentHdrSamplerCount(
                textOverlays = textOverlays,
                gainMappedImages = gainMappedImages,
                watermarkHasGainMap = hasGainMappedWatermark
            )
        )
    }

    private fun maxConcurrentHdrSamplerCount(
        textOverlays: List<TextOverlay>,
        gainMappedImages: List<ImageOverlay>,
        watermarkHasGainMap: Boolean
    ): Int? {
        // Returns null, not zero, when nothing uses an HDR sampler; static images without a gain
        // map never count.
        if (textOverlays.isEmpty() && gainMappedImages.isEmpty() && !watermarkHasGainMap) return null

        // Sampler deltas per timestamp: text uses one sampler, gain-mapped images two.
        val events = buildList {
            // Deltas that share a timestamp are summed, so an overlay ending exactly when another
            // starts nets out and is not counted as overlap.
            textOverlays.forEach { overlay ->
                add(overlay.startTimeMs to 1)
                add(overlay.endTimeMs to -1)
            }
            gainMappedImages.forEach { overlay ->
                add(overlay.startTimeMs to 2)
                add(overlay.endTimeMs to -2)
            }
        }.groupingBy { it.first }
            .fold(0) { acc, (_, delta) -> acc + delta }

        // A gain-mapped watermark holds two samplers for the whole timeline, so it sets the
        // baseline.
        var current = if (watermarkHasGainMap) 2 else 0
        var maxCount = current
        events.toSortedMap().values.forEach { delta ->
            current = (current + delta).coerceAtLeast(0)
            maxCount = maxOf(maxCount, current)
        }
        return maxCount
    }
}
