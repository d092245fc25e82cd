/*
 * Describes a clip's audio format: sample rate, channels, MIME type, microsecond duration.
 */
package com.zalsavan.editor.engine

internal data class AudioFormatInfo(
    val sampleRate: Int,
    val channelCount: Int,
    val mimeType: String,
    val durationUs: Long
)
