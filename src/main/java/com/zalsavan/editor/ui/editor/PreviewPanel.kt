package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.Clip
import java.util.Locale

/**
 * The video preview: the player's picture in a frame of the project's [aspectRatio], with
 * [overlay] drawn over that frame. Tapping it plays or pauses; a play sign shows while paused.
 * With no timeline it shows the empty-preview icon, and in a gap between clips ([activeClip] null)
 * the gap icon.
 */
@Composable
fun PreviewPanel(
    engine: VideoEngine,
    totalDurationMs: Long,
    isPlaybackRequested: Boolean,
    aspectRatio: AspectRatio,
    activeClip: Clip?,
    onPlayPause: () -> Unit,
    modifier: Modifier = Modifier,
    overlay: @Composable BoxScope.() -> Unit = emptyBoxContent
) {
    Box(
        modifier
            .background(Color.Black)
            .clickable(
                onClickLabel = stringResource(if (isPlaybackRequested) R.string.cc_pause else R.string.cc_play),
                role = Role.Button,
                onClick = onPlayPause
            )
            .testTag("captioncut_preview"),
        contentAlignment = Alignment.Center
    ) {
        Box(Modifier.aspectRatio(aspectRatio.toFloat()), contentAlignment = Alignment.Center) {
            when {
                totalDurationMs <= 0L -> emptyPreviewIcon()
                activeClip == null -> gapIcon()
                else -> CaptionCutVideoSurface(engine, Modifier.fillMaxSize())
            }
            overlay()
        }
        if (!isPlaybackRequested && totalDurationMs > 0L) {
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = stringResource(R.string.cc_play),
                tint = Color.White.copy(alpha = 0.85f)
            )
        }
    }
}

/**
 * The clip whose picture shows at [positionMs]: the last one that covers it, or at the very end
 * of the timeline the one that ends there; null in a gap.
 */
fun previewClipForDisplay(clips: List<Clip>, positionMs: Long, totalMs: Long): Clip? =
    clips.lastOrNull { positionMs >= it.timelineStartMs && positionMs < it.timelineEndMs }
        ?: clips.lastOrNull { positionMs >= totalMs && it.timelineEndMs == totalMs && it.durationMs > 0L }

/** Minutes and seconds, as the transport shows them: 75_400 gives "1:15". */
fun formatTimecode(ms: Long): String {
    val seconds = ms.coerceAtLeast(0L) / 1_000L
    return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
}

/** Minutes, seconds and tenths, as caption rows show their times: 75_460 gives "1:15.4". */
fun formatTimestamp(ms: Long): String {
    val tenths = ms.coerceAtLeast(0L) / 100L
    return String.format(Locale.US, "%d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10)
}
