/*
 * Identifies one media source by its URI, together with its track type.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri
import com.zalsavan.editor.model.TrackType

data class SequenceMediaItem(
    val uri: Uri,
    val trackType: TrackType
)
