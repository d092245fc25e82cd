/*
 * Pairs one speech marker with its clip and its span on the timeline; key joins their ids.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SpeechMarker

data class CaptionCutSpeechRow(
    val clip: Clip,
    val marker: SpeechMarker,
    val startMs: Long,
    val endMs: Long
) {
    val key: String get() = "${clip.id}:${marker.id}"
}
