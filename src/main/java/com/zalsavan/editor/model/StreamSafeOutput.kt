package com.zalsavan.editor.model

/**
 * A video export in MP4 or WebM is handed to players and other apps as it is, so its container
 * must be checked before it is; audio files and other containers are not.
 */
fun requiresStreamSafeOutput(config: ExportConfig, extension: String): Boolean =
    !config.exportAudioOnly && !config.exportStemsOnly && extension.lowercase() in setOf("mp4", "webm")
