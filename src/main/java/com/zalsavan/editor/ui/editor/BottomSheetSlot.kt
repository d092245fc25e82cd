/*
 * Wraps panel content in AnimatedVisibility, so it slides and fades in when visible becomes true
 * and slides and fades out when it becomes false. Both composables use the same timing. Entry is a
 * 280 ms slide with a 200 ms fade on Motion.DecelerateEasing. Exit is a 120 ms slide and fade on
 * Motion.AccelerateEasing, so panels leave faster than they arrive. The two differ only in the
 * axis of movement.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalsavan.editor.ui.theme.Motion

/**
 * Container for editor side/bottom panels that animates in/out.
 */
@Composable
fun BottomSheetSlot(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Offsets are fractions of the panel's own size. A 300 px tall panel starts 100 px below its
    // resting place and leaves toward 75 px below, so it never travels its full height.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(
            animationSpec = tween(280, easing = Motion.DecelerateEasing),
            initialOffsetY = { it / 3 }
        ) + fadeIn(tween(200, easing = Motion.DecelerateEasing)),
        exit = slideOutVertically(
            animationSpec = tween(120, easing = Motion.AccelerateEasing),
            targetOffsetY = { it / 4 }
        ) + fadeOut(tween(120, easing = Motion.AccelerateEasing))
    ) {
        content()
    }
}

/**
 * Horizontal counterpart of BottomSheetSlot. The positive offset is a fraction of the panel width,
 * so the panel enters from the right and exits toward the right.
 */
@Composable
fun SidePanelSlot(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInHorizontally(
            animationSpec = tween(280, easing = Motion.DecelerateEasing),
            initialOffsetX = { it / 3 }
        ) + fadeIn(tween(200, easing = Motion.DecelerateEasing)),
        exit = slideOutHorizontally(
            animationSpec = tween(120, easing = Motion.AccelerateEasing),
            targetOffsetX = { it / 4 }
        ) + fadeOut(tween(120, easing = Motion.AccelerateEasing))
    ) {
        content()
    }
}
