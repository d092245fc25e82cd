package com.zalsavan.editor.ui.projects

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Tv
import com.zalsavan.editor.R
import com.zalsavan.editor.model.AspectRatio
import com.zalsavan.editor.model.TemplateCategory
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.ui.theme.ClearCutAccents

/** The templates the app ships: a talking-head draft for each aspect ratio. */
val builtInProjectTemplates = listOf(
    ProjectTemplateUI(
        id = "builtin.talking-head.vertical",
        nameResId = R.string.template_vertical_talk_name,
        descriptionResId = R.string.template_vertical_talk_description,
        category = TemplateCategory.SHORT_FORM,
        icon = Icons.Default.Smartphone,
        accentColor = ClearCutAccents.mauve,
        aspectRatio = AspectRatio.RATIO_9_16,
        tracks = listOf(TrackType.VIDEO, TrackType.AUDIO, TrackType.TEXT),
        suggestedDurationResId = R.string.template_vertical_talk_duration
    ),
    ProjectTemplateUI(
        id = "builtin.talking-head.landscape",
        nameResId = R.string.template_landscape_talk_name,
        descriptionResId = R.string.template_landscape_talk_description,
        category = TemplateCategory.LONG_FORM,
        icon = Icons.Default.Tv,
        accentColor = ClearCutAccents.sapphire,
        aspectRatio = AspectRatio.RATIO_16_9,
        tracks = listOf(TrackType.VIDEO, TrackType.AUDIO, TrackType.TEXT),
        suggestedDurationResId = R.string.template_landscape_talk_duration
    )
)
