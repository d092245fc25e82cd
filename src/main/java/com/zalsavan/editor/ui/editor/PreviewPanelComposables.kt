/*
 * Defines composable lambdas as top-level values, each typed to fit a particular slot parameter
 * rather than being a named composable function. Icons and labels take no arguments. Button
 * contents take a RowScope receiver, the empty box content takes a BoxScope receiver, and the
 * loading indicator matches Coil's two-argument loading slot. The values share no state. Each one
 * reads its string resource and theme accent only when it is composed, so the text follows the
 * current locale.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents

/**
 * Composing this draws nothing, so it can fill a BoxScope slot that must be supplied but should
 * stay visually blank.
 */
internal val emptyBoxContent: @Composable (BoxScope.() -> Unit) = { }

/**
 * The padding modifier comes before size, so the 24dp glyph gets 16dp on every side, giving a 56dp
 * footprint. The localized content description lets screen readers announce the empty preview.
 */
internal val emptyPreviewIcon: @Composable (() -> Unit) = {
                            Icon(
                                Icons.Default.VideoLibrary,
                                contentDescription = stringResource(R.string.cd_preview_empty),
                                modifier = Modifier.padding(16.dp).size(24.dp),
                                tint = ClearCutAccents.sky
                            )
                        }

/**
 * Both parameters are ignored through underscores; they exist only so the shape matches Coil's
 * loading slot, which passes the subcompose scope and the Loading state. The fixed 32dp centered
 * box keeps the indicator's footprint constant.
 */
internal val imageLoadingIndicator: @Composable ((SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit) = { _, _ ->
                            Box(
                                modifier = Modifier.size(32.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The 22dp spinner with a 2dp stroke fits inside the 32dp box,
                                // leaving 5dp on each side.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(22.dp),
                                    color = ClearCutAccents.mauve,
                                    strokeWidth = 2.dp
                                )
                            }
                        }

/**
 * Here 10dp padding around a 22dp glyph gives 42dp, which is smaller than the 56dp of the other
 * preview icons.
 */
internal val missingImageOverlayIcon: @Composable (() -> Unit) = {
                            Icon(
                                Icons.Default.BrokenImage,
                                contentDescription = stringResource(R.string.cd_preview_image_overlay_missing),
                                modifier = Modifier.padding(10.dp).size(22.dp),
                                tint = ClearCutAccents.rosewater
                            )
                        }

/**
 * The accessibility text reuses the gap title string rather than a dedicated content-description
 * resource.
 */
internal val gapIcon: @Composable (() -> Unit) = {
                            Icon(
                                Icons.Default.Timeline,
                                contentDescription = stringResource(R.string.preview_gap_title),
                                modifier = Modifier.padding(16.dp).size(24.dp),
                                tint = ClearCutAccents.rosewater
                            )
                        }

/**
 * The icon's content description is null because the Text beside it already carries the label.
 * Through the RowScope receiver, the 18dp icon, an 8dp spacer and the text are laid out in a row.
 */
internal val jumpToContentButtonContent: @Composable (RowScope.() -> Unit) = {
                                    Icon(
                                        Icons.Default.PlayArrow,
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp)
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(stringResource(R.string.preview_jump_to_content))
                                }

/**
 * This uses the same glyph and tint as the missing-overlay icon, but with the 16dp padding and
 * 24dp size of the full preview icons, and the unavailable title as its description.
 */
internal val previewUnavailableIcon: @Composable (() -> Unit) = {
                            Icon(
                                Icons.Default.BrokenImage,
                                contentDescription = stringResource(R.string.preview_unavailable_title),
                                modifier = Modifier.padding(16.dp).size(24.dp),
                                tint = ClearCutAccents.rosewater
                            )
                        }

/**
 * The button content is a single text child placed in the button's row.
 */
internal val openMediaManagerButtonContent: @Composable (RowScope.() -> Unit) = {
                                    Text(stringResource(R.string.preview_open_media_manager))
                                }

/**
 * This label shares its style and padding with the edited label so the two line up; only the text
 * and the accent differ (teal here, rosewater there).
 */
internal val compareOriginalLabel: @Composable (() -> Unit) = {
                                        Text(
                                            stringResource(R.string.preview_compare_original),
                                            color = ClearCutAccents.teal,
                                            style = MaterialTheme.typography.labelSmall,
                                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                                        )
                                    }

/**
 * This is the edited-side counterpart of the original label, told apart by the rosewater accent.
 */
internal val compareEditedLabel: @Composable (() -> Unit) = {
                                        Text(
                                            stringResource(R.string.preview_compare_edited),
                                            color = ClearCutAccents.rosewater,
                                            style = MaterialTheme.typography.labelSmall,
                                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                                        )
                                    }
