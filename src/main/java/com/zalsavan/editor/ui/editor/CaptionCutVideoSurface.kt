/*
 * Embeds a CaptionCutTextureView in Compose and wires it to the engine's player. Surface attach
 * and clear go straight to the player. After each attach, the player's position is turned into a
 * refresh position and passed to the engine. captionCutSurfaceRefreshPosition returns null when
 * there is nothing to show, and otherwise clamps the position into the playable range.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.util.UnstableApi
import androidx.media3.transformer.CompositionPlayer

import com.zalsavan.editor.engine.VideoEngine

@OptIn(UnstableApi::class)
@Composable
fun CaptionCutVideoSurface(
    engine: VideoEngine,
    modifier: Modifier = Modifier
) {
    AndroidView(
        modifier = modifier,
        factory = { viewContext ->
            val player = engine.player as CompositionPlayer
            CaptionCutTextureView(
                context = viewContext,
                attachOutput = player::setVideoSurface,
                clearOutput = player::clearVideoSurface,
                refreshFrame = {
                    captionCutSurfaceRefreshPosition(
                        hasTimeline = !player.currentTimeline.isEmpty,
                        duration = player.duration,
                        position = player.currentPosition
                    )?.let(engine::refreshPreviewSurface)
                }
            )
        },
        onRelease = { it.releaseOutput() }
    )
}

fun captionCutSurfaceRefreshPosition(
    hasTimeline: Boolean,
    duration: Long,
    position: Long
): Long? {
    // An empty timeline or a non-positive duration means no refresh.
    if (!hasTimeline || duration <= 0L) return null
    // With a duration of 10000 and a position of 10000 this gives 9966, while a duration of 20
    // clamps to 0.
    if (position >= duration) {
        // At or past the end, step back slightly so a frame is still shown
        return (duration - 34L).coerceAtLeast(0L)
    }
    return position.coerceAtLeast(0L)
}
