/*
 * Tracks which video clips still need speech recognition for caption cuts, and records the
 * results, grouping clips by their source URI string. Import preparation picks one clip per source
 * that is marked pending, has no captions and is not completed. The pending lookup and the
 * remember step treat a whole source as handled once any clip from it is completed or has
 * captions. Applying a result fills only the unfinished clips of one source.
 */
package com.zalsavan.editor.engine

import android.net.Uri
import com.zalsavan.editor.ai.CaptionEntry
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType

internal fun captionCutImportPreparationSources(tracks: List<Track>): List<Clip> =
    tracks
        .filter { track -> track.type == TrackType.VIDEO }
        .flatMap { track -> track.clips }
        .filter { clip -> clip.captionCutAutoPreparePending && !clip.captionGenerationCompleted && clip.captions.isEmpty() }
        .distinctBy { clip -> clip.sourceUri.toString() }

/**
 * Returns null on empty input or when every source already has a handled clip.
 */
internal fun captionCutPendingClip(clips: List<Clip>): Clip? {
    val handled = clips
        .filter { clip -> clip.captionGenerationCompleted || clip.captions.isNotEmpty() }
        .mapTo(mutableSetOf()) { clip -> clip.sourceUri.toString() }
    return clips.firstOrNull { clip -> clip.sourceUri.toString() !in handled }
}

internal fun captionCutRememberRecognition(clips: List<Clip>): List<Clip> {
    val handled = clips
        .filter { clip -> clip.captionGenerationCompleted || clip.captions.isNotEmpty() }
        .mapTo(mutableSetOf()) { clip -> clip.sourceUri.toString() }
    return clips.map { clip ->
        if (clip.sourceUri.toString() in handled && !clip.captionGenerationCompleted) {
            clip.copy(captionGenerationCompleted = true)
        } else {
            clip
        }
    }
}

internal fun captionCutApplyRecognition(
    clips: List<Clip>,
    source: Uri,
    entries: List<CaptionEntry>
): List<Clip> =
    clips.map { clip ->
        if (clip.sourceUri == source && !clip.captionGenerationCompleted && clip.captions.isEmpty()) {
            clip.copy(
                captions = captionCutCaptions(clip, entries),
                captionGenerationCompleted = true
            )
        } else {
            clip
        }
    }
