/*
 * Builds an ImportedMediaInfo for a replacement URI, with duration and track presence from the
 * video engine and source color from the import engine.
 */
package com.zalsavan.editor.ui.editor

import android.net.Uri

internal suspend fun ClipEditingDelegate.readRelinkedMediaInfo(newUri: Uri): ClipEditingDelegate.ImportedMediaInfo =
    ClipEditingDelegate.ImportedMediaInfo(
        durationMs = videoEngine.getMediaDuration(newUri),
        hasVisualTrack = videoEngine.hasVisualTrack(newUri),
        hasAudioTrack = videoEngine.hasAudioTrack(newUri),
        sourceColor = mediaImportEngine.inspectSourceColor(newUri)
    )
