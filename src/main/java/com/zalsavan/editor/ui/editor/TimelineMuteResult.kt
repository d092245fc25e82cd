/*
 * Pairs the updated track list with the number of clips the mute change altered.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Track

data class TimelineMuteResult(
    val tracks: List<Track>,
    val changedClipCount: Int
)
