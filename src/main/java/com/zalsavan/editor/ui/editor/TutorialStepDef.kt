/*
 * Holds one tutorial step's title and description resource ids and its two icons.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.ui.graphics.vector.ImageVector

internal data class TutorialStepDef(
    val titleRes: Int,
    val descriptionRes: Int,
    val icon: ImageVector,
    val arrowIcon: ImageVector
)
