package com.zalsavan.editor.engine

import android.net.Uri

/** A media file of a project's media list (a row of project_media_assets), used on the timeline or not. */
data class ProjectMediaAsset(
    val id: String,
    val uri: Uri,
    val displayName: String
)

/** Something found wrong with the media file at [uri], said in [message]. */
data class MediaDiagnostic(
    val uri: Uri,
    val message: String
)
