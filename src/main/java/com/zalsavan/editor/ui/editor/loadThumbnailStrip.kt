/*
 * Builds a thumbnail strip for one clip and stores it in a shared snapshot map under the given
 * key. It then evicts strips until the total bitmap bytes fit a budget based on available memory.
 * The semaphore bounds how many loads run at once.
 */
package com.zalsavan.editor.ui.editor

import android.graphics.Bitmap
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.zalsavan.editor.engine.ThumbnailStripPolicy
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.model.Clip
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun loadThumbnailStrip(
    thumbnailSemaphore: Semaphore,
    clip: Clip,
    pixelsPerMs: Float,
    engine: VideoEngine,
    thumbnails: SnapshotStateMap<String, List<Bitmap>>,
    key: String
) {
    thumbnailSemaphore.withPermit {
        // Example: a 4000 ms clip at 0.3 px/ms is 1200 px wide, which gives 15 frames.
        val clipWidthPx = clip.durationMs * pixelsPerMs
        // One frame per 80 px of clip width, between 1 and 20 frames.
        val frameCount = (clipWidthPx / 80f).toInt().coerceIn(1, 20)
        val strip = engine.extractThumbnailStrip(clip.sourceUri, frameCount)
        thumbnails[key] = strip
        // Trim to a memory-relative byte ceiling so long projects can't grow the cache
        // without bound.
        val maxBytes = ThumbnailStripPolicy.budgetBytes(Runtime.getRuntime().maxMemory())
        val entries = thumbnails.entries.map { (cacheKey, bitmaps) ->
            ThumbnailStripPolicy.StripEntry(
                cacheKey,
                bitmaps.sumOf { bitmap -> bitmap.byteCount.toLong().coerceAtLeast(0L) }
            )
        }
        val keep = ThumbnailStripPolicy.retainedKeys(entries, maxBytes)
        // Any key outside the retained set is dropped, and that can include the strip just stored.
        thumbnails.keys.filterNot(keep::contains).forEach(thumbnails::remove)
    }
}
