/*
 * Shows a full-screen, step-by-step introduction overlay whose only state is the index of the
 * current page. A fixed list of step definitions supplies each page's strings and icons. The index
 * picks one entry, AnimatedContent renders the matching card, and Back and Next move the index by
 * one. The last page's button and the Skip chip both call onComplete, so the caller cannot tell
 * finishing from skipping. A scrim under everything swallows pointer input. The step counter
 * string is built once per card and feeds both the visible badge and the accessibility description
 * of the progress dots.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material.icons.filled.ViewTimeline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutPrimaryButton
import com.zalsavan.editor.ui.theme.ClearCutSecondaryButton
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Motion
import com.zalsavan.editor.ui.theme.Radius
import com.zalsavan.editor.ui.theme.Spacing
import com.zalsavan.editor.ui.theme.TouchTarget

/**
 * The list order defines the page order and the index values used throughout the composable. Each
 * entry carries two string resources and two icons, read back as titleRes, descriptionRes, icon
 * and arrowIcon. The page count, the counter text and the progress range are all derived from this
 * list's size, so adding or removing an entry needs no other change.
 */
private val tutorialSteps = listOf(
    TutorialStepDef(R.string.tutorial_title_add_media, R.string.tutorial_desc_add_media, Icons.Default.Add, Icons.Default.KeyboardArrowUp),
    TutorialStepDef(R.string.tutorial_title_timeline, R.string.tutorial_desc_timeline, Icons.Default.ViewTimeline, Icons.Default.KeyboardArrowDown),
    TutorialStepDef(R.string.tutorial_title_edit, R.string.tutorial_desc_edit, Icons.Default.AutoFixHigh, Icons.Default.KeyboardArrowDown),
    TutorialStepDef(R.string.tutorial_title_export, R.string.tutorial_desc_export, Icons.Default.Upload, Icons.Default.KeyboardArrowUp)
)

/**
 * Full-screen first-run tutorial overlay that guides users through
 * the 4 main editing steps with animated step indicators and navigation.
 */
@Composable
fun FirstRunTutorial(
    onComplete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Theme colors come from the composition local, so the overlay follows whatever palette the
    // surrounding theme provides.
    val colors = LocalClearCutColors.current
    // The index starts at 0 and is held with plain remember. It survives recomposition but not
    // recreation of the composition, where the tutorial restarts at the first page.
    var currentStep by remember { mutableIntStateOf(0) }

    // Children of this Box are stacked in declaration order, so the scrim is at the bottom and the
    // Skip chip and the card sit above it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("tutorial.screen"),
        contentAlignment = Alignment.TopStart
    ) {
        // Semi-transparent scrim — blocks ALL interaction with underlying content
        Box(
            modifier = Modifier
                .matchParentSize()
                .pointerInput(Unit) {
                    // The Unit key keeps this handler from restarting on recomposition. The loop
                    // runs until the modifier leaves the composition. Because the chip and the
                    // card are above the scrim, they still receive taps inside their own bounds.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            // Consuming every change marks the event as used, so content outside
                            // the overlay gets no gestures from it.
                            event.changes.forEach { it.consume() }
                        }
                    }
                }
                .background(
            brush = Brush.verticalGradient(
                0f to colors.onAccent.copy(alpha = 0.96f),
                0.48f to colors.background.copy(alpha = 0.96f),
                1f to colors.onAccent.copy(alpha = 0.94f)
            )
        ))

        // Skip is available on every page and calls onComplete directly without touching
        // currentStep. The default minimum height keeps the chip at least one touch target tall.
        Surface(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(Spacing.lg)
                .testTag("tutorial.skip")
                .defaultMinSize(minHeight = TouchTarget.minimum)
                .clickable(role = Role.Button, onClick = onComplete),
            color = colors.surfaceLow.copy(alpha = 0.60f),
            shape = RoundedCornerShape(Radius.sm),
            border = BorderStroke(1.dp, colors.cardStroke.copy(alpha = 0.60f))
        ) {
            Text(
                stringResource(R.string.tutorial_skip),
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                color = colors.subtextStrong,
                style = MaterialTheme.typography.labelLarge
            )
        }

        // The incoming page fades in over 280 ms while sliding from a quarter of its width to the
        // right. The outgoing page fades out over a faster 120 ms while sliding a quarter to the
        // left. The same direction is used whichever button changed the index.
        AnimatedContent(
            targetState = currentStep,
            modifier = Modifier.align(Alignment.Center),
            transitionSpec = {
                (fadeIn(tween(280, easing = Motion.DecelerateEasing)) +
                    slideInHorizontally(tween(280, easing = Motion.DecelerateEasing)) { it / 4 }
                ) togetherWith (
                    fadeOut(tween(120, easing = Motion.AccelerateEasing)) +
                        slideOutHorizontally(tween(120, easing = Motion.AccelerateEasing)) { -it / 4 }
                )
            },
            label = "tutorial_step"
        ) { step ->
            val isFirst = step == 0
            // Inside this lambda, step is the page being drawn, not currentStep. While a
            // transition runs, the old and new pages compose at the same time, each with its own
            // value. With four entries, lastIndex is 3.
            val isLast = step == tutorialSteps.lastIndex
            // This index stays in range because Back is hidden on page 0 and the last page's
            // button calls onComplete instead of incrementing.
            val tutorialStep = tutorialSteps[step]

            // Padding is applied before widthIn, so the margin lies outside the card. The visible
            // card is at most 340 dp wide, and on narrow screens it keeps Spacing.xxl of space on
            // each side.
            Surface(
                modifier = Modifier
                    .padding(horizontal = Spacing.xxl)
                    .widthIn(max = 340.dp),
                shape = RoundedCornerShape(Radius.xxl),
                color = colors.panelHighest,
                shadowElevation = 12.dp,
                border = BorderStroke(1.dp, colors.cardStrokeStrong.copy(alpha = 0.85f))
            ) {
                // The background is set before the padding, so the accent tint covers the padded
                // area as well. The tint fades into the plain panel color by 60% of the card's
                // height.
                Column(
                    modifier = Modifier
                        .background(
                            brush = Brush.verticalGradient(
                                0f to ClearCutAccents.mauve.copy(alpha = 0.08f),
                                0.6f to colors.panelHighest,
                                1f to colors.panelHighest
                            )
                        )
                        .padding(Spacing.xxl),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The string is formatted from one-based numbers. For example, step index 2
                    // gives 3 and 4, so the badge reads as page three of four.
                    val stepCounterText = stringResource(
                        R.string.tutorial_step_counter, step + 1, tutorialSteps.size
                    )
                    // This is a decorative directional cue, so it has no content description.
                    Icon(
                        tutorialStep.arrowIcon,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = ClearCutAccents.mauve.copy(alpha = 0.85f)
                    )

                    Spacer(Modifier.height(Spacing.md))

                    // Clipping comes before the background so the tinted fill is circular. The
                    // border is drawn on top of it with the same circle shape.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape)
                            .background(ClearCutAccents.mauve.copy(alpha = 0.14f))
                            .border(
                                BorderStroke(1.dp, ClearCutAccents.mauve.copy(alpha = 0.24f)),
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            tutorialStep.icon,
                            contentDescription = null,
                            modifier = Modifier.size(30.dp),
                            tint = ClearCutAccents.mauve
                        )
                    }

                    Spacer(Modifier.height(Spacing.lg))

                    Text(
                        stringResource(tutorialStep.titleRes),
                        color = colors.text,
                        style = MaterialTheme.typography.headlineMedium,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(Spacing.sm))

                    Text(
                        stringResource(tutorialStep.descriptionRes),
                        color = colors.subtextStrong,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )

                    Spacer(Modifier.height(Spacing.md))

                    Surface(
                        color = colors.surfaceLow.copy(alpha = 0.72f),
                        shape = RoundedCornerShape(Radius.sm),
                        border = BorderStroke(1.dp, colors.cardStroke.copy(alpha = 0.75f))
                    ) {
                        Text(
                            text = stepCounterText,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
                            color = colors.subtextStrong,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }

                    Spacer(Modifier.height(Spacing.xl))

                    // Step indicators
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.semantics {
                            // The row gets the same counter text as the badge, so screen readers
                            // announce the position once instead of one item per dot.
                            contentDescription = stepCounterText
                            // The range runs from 1 to the page count, and current is step + 1.
                            // Steps counts only the discrete values between the endpoints: for 1
                            // to 4, that is 2 and 3, hence size - 2 = 2.
                            progressBarRangeInfo = ProgressBarRangeInfo(
                                current = (step + 1).toFloat(),
                                range = 1f..tutorialSteps.size.toFloat(),
                                steps = tutorialSteps.size - 2
                            )
                        }
                    ) {
                        // The dots are drawn by index only, and the list contents are not needed.
                        // The list's fixed order keeps each animateDpAsState call, and its
                        // per-index label, tied to the same dot.
                        tutorialSteps.forEachIndexed { index, _ ->
                            val dotWidth by animateDpAsState(
                                targetValue = if (index == step) 24.dp else 8.dp,
                                animationSpec = tween(200, easing = Motion.StandardEasing),
                                label = "tutorial_dot_width_$index"
                            )
                            // The active dot is 24 dp wide and accent colored. Every other dot is
                            // an 8 dp square with the same corner radius, in a dimmed surface
                            // color.
                            Box(
                                modifier = Modifier
                                    .width(dotWidth)
                                    .height(8.dp)
                                    .clip(RoundedCornerShape(Radius.sm))
                                    .background(
                                        if (index == step) ClearCutAccents.mauve
                                        else colors.surface.copy(alpha = 0.7f)
                                    )
                            )
                        }
                    }

                    Spacer(Modifier.height(Spacing.xl))

                    // On page 0 only the primary button is shown, and it takes the whole row with
                    // weight 1. On later pages the space left after the spacing is split 42% to
                    // Back and 58% to the primary button.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (!isFirst) {
                            // Back only exists when step is above 0, so decrementing can never go
                            // below the first page.
                            ClearCutSecondaryButton(
                                text = stringResource(R.string.tutorial_back),
                                onClick = { currentStep-- },
                                modifier = Modifier
                                    .weight(0.42f)
                                    .height(TouchTarget.minimum),
                                leadingIcon = Icons.AutoMirrored.Filled.ArrowBack
                            )
                        }

                        // On the last page this button's label and icon change to a confirmation
                        // and it finishes the tutorial. On every other page it advances by one.
                        ClearCutPrimaryButton(
                            text = stringResource(
                                if (isLast) R.string.tutorial_get_started else R.string.tutorial_next
                            ),
                            onClick = {
                                if (isLast) {
                                    // currentStep is left unchanged here, so it never passes
                                    // lastIndex. The caller decides whether the overlay stays in
                                    // the composition.
                                    onComplete()
                                } else {
                                    // This is only reached when the page is not the last, so the
                                    // new index is at most lastIndex.
                                    currentStep++
                                }
                            },
                            modifier = Modifier
                                .weight(if (isFirst) 1f else 0.58f)
                                .height(TouchTarget.minimum),
                            leadingIcon = if (isLast) Icons.Default.Check else Icons.AutoMirrored.Filled.ArrowForward
                        )
                    }
                }
            }
        }
    }
}
