package com.zalsavan.editor.ui.mediapicker

import android.content.Context
import android.net.Uri

/**
 * Returns one selection per URI in input order; an empty list gives an empty result.
 */
internal suspend fun buildMediaPickerSelections(
    uris: List<Uri>,
    context: Context
): List<MediaPickerSelection> = uris.mapIndexed { index, uri ->
    // Position and URI together keep the id distinct when the same media is picked twice.
    buildMediaPickerSelection(
        context,
        uri,
        resolvePickedMediaType(context, uri, "video"),
        "$index:$uri"
    )
}
