/*
 * Immutable display model of a project template, combining string resource IDs with its category,
 * icon, accent color, aspect ratio and track types; as a data class, its equality compares every
 * field, not just the id.
 */
package com.zalsavan.editor.ui.projects

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.TemplateCategory
import com.zalsavan.editor.model.TrackType

data class ProjectTemplateUI(
    val id: String,
    val nameResId: Int,
    val descriptionResId: Int,
    val category: TemplateCategory,
    val icon: ImageVector,
    val accentColor: Color,
    val aspectRatio: AspectRatio,
    val tracks: List<TrackType>,
    val suggestedDurationResId: Int
)
