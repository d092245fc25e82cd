package com.zalsavan.editor.ui.editor

import android.net.Uri
import androidx.annotation.StringRes
import com.zalsavan.editor.engine.MediaImportEngine
import com.zalsavan.editor.engine.VideoEngine
import com.zalsavan.editor.model.Clip
import com.zalsavan.editor.model.SourceColorMetadata
import com.zalsavan.editor.model.Track
import com.zalsavan.editor.model.TrackType
import com.zalsavan.editor.model.effectiveTimelineEndMs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Puts picked media on the timeline and reads the media that clips link to
 * (EditorViewModel.clipEditing): a picked sequence appended as clips (runAddMediaSequence), the
 * file a relink points at (readRelinkedMediaInfo). Undo, saving and the preview go through the
 * view model.
 */
class ClipEditingDelegate(
    private val viewModel: EditorViewModel,
    internal val mediaImportEngine: MediaImportEngine
) {
    /** Told of each clip added (its id and source), once the timeline is saved. */
    var onClipAdded: ((clipId: String, uri: Uri) -> Unit)? = null

    internal val stateFlow: MutableStateFlow<EditorState> get() = viewModel._state
    internal val videoEngine: VideoEngine get() = viewModel.engine

    /** What a media file holds: its length, whether it shows a picture and has sound, and its colour information. */
    data class ImportedMediaInfo(
        val durationMs: Long,
        val hasVisualTrack: Boolean,
        val hasAudioTrack: Boolean,
        val sourceColor: SourceColorMetadata
    )

    /** A clip about to be appended: its item, what the file holds, its new id and that of its linked sound clip (a video with sound). */
    data class PreparedClipInsertion(
        val item: SequenceMediaItem,
        val info: ImportedMediaInfo,
        val clipId: String,
        val linkedAudioId: String?
    )

    internal suspend fun readMediaInfo(uri: Uri): ImportedMediaInfo = withContext(Dispatchers.IO) { readRelinkedMediaInfo(uri) }

    /**
     * [state] with [prepared]'s clip after the end of the first track of its type (made when there
     * is none); a linked sound clip goes on the first sound track at the same time.
     */
    internal fun appendImportedClip(state: EditorState, prepared: PreparedClipInsertion): EditorState {
        var tracks = state.tracks
        fun trackOf(type: TrackType): Track = tracks.firstOrNull { it.type == type }
            ?: Track(type = type, index = (tracks.maxOfOrNull { it.index } ?: -1) + 1).also { tracks = tracks + it }
        val main = trackOf(prepared.item.trackType)
        val sound = prepared.linkedAudioId?.let { trackOf(TrackType.AUDIO) }
        val startMs = listOfNotNull(main, sound).maxOf { track ->
            track.clips.maxOfOrNull { effectiveTimelineEndMs(track, it) } ?: 0L
        }
        fun clip(track: Track, id: String, linkedId: String?) = Clip(
            id = id,
            sourceUri = prepared.item.uri,
            sourceDurationMs = prepared.info.durationMs,
            timelineStartMs = (startMs - track.timelineOffsetMs).coerceAtLeast(0L),
            linkedClipId = linkedId,
            sourceColorMetadata = prepared.info.sourceColor
        )
        tracks = tracks.map { track ->
            when (track.id) {
                main.id -> track.copy(clips = track.clips + clip(track, prepared.clipId, prepared.linkedAudioId))
                sound?.id -> track.copy(clips = track.clips + clip(track, prepared.linkedAudioId!!, prepared.clipId))
                else -> track
            }
        }
        return state.copy(tracks = tracks, totalDurationMs = timelineDurationMs(tracks))
    }

    internal fun saveUndoState(description: String) = viewModel.saveUndoState(description)

    internal fun rebuildPlayerTimeline() = viewModel.rebuildPlayerTimeline()

    internal fun saveProject() = viewModel.saveProject()

    internal fun showToast(message: String) = viewModel.showToast(message)

    internal fun text(@StringRes resId: Int, vararg args: Any): String = viewModel.text(resId, *args)
}
