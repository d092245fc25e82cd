package com.zalsavan.editor.model

/**
 * Settings of one export. A non-null [subtitleFormat] writes a caption sidecar in that format;
 * [burnSubtitles] draws the captions into the picture instead. [exportAudioOnly] and
 * [exportStemsOnly] make audio files (one mix, or one file per track) and no video.
 */
data class ExportConfig(
    val resolution: Resolution = Resolution.FHD_1080,
    val aspectRatio: AspectRatio = AspectRatio.RATIO_16_9,
    val frameRate: Int = 30,
    val codec: VideoCodec = VideoCodec.H264,
    val includeAudio: Boolean = true,
    val includeCaptions: Boolean = true,
    val burnSubtitles: Boolean = false,
    val subtitleFormat: SubtitleFormat? = null,
    val normalizeFinalFrameRate: Boolean = false,
    val exportAudioOnly: Boolean = false,
    val exportStemsOnly: Boolean = false,
    val transparentBackground: Boolean = false,
    val scrubMetadata: Boolean = false,
    val preserveSourceLocationMetadata: Boolean = false,
    val preserveSourceStreamMetadata: Boolean = false
)
