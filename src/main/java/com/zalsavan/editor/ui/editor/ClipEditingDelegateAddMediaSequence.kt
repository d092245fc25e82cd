/*
 * Runs in three phases: each item is read and filtered into a prepared insertion with fresh ids,
 * all of them are committed to state in one update, then the timeline is rebuilt, the project is
 * saved and listeners are notified.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.engine.CaptionCutLimits
import com.zalsavan.editor.model.TrackType
import java.util.UUID
import kotlinx.coroutines.flow.update

// Multi-clip append. Reads media info for each item, skips items that can't be
// read or whose duration isn't supported, and appends the rest under a single
// undo snapshot.
internal suspend fun ClipEditingDelegate.runAddMediaSequence(items: List<SequenceMediaItem>) {
    val preparedClips = items.mapNotNull { item ->
        val info = runCatching { readMediaInfo(item.uri) }
            .onFailure { AppLog.e("ClipEditingDelegate", "Could not read sequence media", it) }
            .getOrNull()
            ?: return@mapNotNull null

        // Zero or negative durations are dropped before supportsDuration is consulted.
        if (info.durationMs <= 0L || !CaptionCutLimits.supportsDuration(info.durationMs)) {
            return@mapNotNull null
        }

        ClipEditingDelegate.PreparedClipInsertion(
            item = item,
            info = info,
            clipId = UUID.randomUUID().toString(),
            linkedAudioId = if (item.trackType == TrackType.VIDEO &&
                info.hasVisualTrack &&
                info.hasAudioTrack
            ) UUID.randomUUID().toString() else null
        )
    }

    if (preparedClips.isEmpty()) {
        showToast(text(R.string.editor_media_read_failed_toast))
        return
    }

    // The snapshot is taken before the update, so it holds the state from before the append.
    saveUndoState("Add media sequence")
    // The fold appends clips in input order, and each clip sees the state left by the ones before
    // it.
    stateFlow.update { appliedState ->
        preparedClips.fold(appliedState) { current, prepared ->
            appendImportedClip(current, prepared)
        }
    }
    rebuildPlayerTimeline()
    saveProject()

    preparedClips.forEach { prepared ->
        onClipAdded?.invoke(prepared.clipId, prepared.item.uri)
    }

    // Example: 5 items with 2 unreadable ones give a toast built from 3 and 5.
    if (preparedClips.size < items.size) {
        showToast(text(
            R.string.editor_media_sequence_partial_toast,
            preparedClips.size,
            items.size
        ))
    }
}
