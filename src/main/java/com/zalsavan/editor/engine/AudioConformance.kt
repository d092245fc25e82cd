package com.zalsavan.editor.engine

/**
 * The sound format most of the clips share ([sampleRate], [channelCount]) and the clips, by id,
 * whose sound has to be converted to it before mixing.
 */
data class AudioConformanceReport(
    val sampleRate: Int,
    val channelCount: Int,
    val nonConformingClipIds: Set<String>
) {
    val conforms: Boolean get() = nonConformingClipIds.isEmpty()
}
