package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.CaptionCutCommonWordStore
import com.zalsavan.editor.engine.CaptionCutShortCueMerger
import com.zalsavan.editor.engine.CaptionCutTimelineEditor
import com.zalsavan.editor.model.Track

/**
 * The CaptionCut cuts that take the video out with the text (EditorViewModel.v369Delegate): the
 * selected captions and speech rows, the stretch between two captions, a gap left at a cut. Each
 * is one undo step; captions that a cut leaves short beside each other are merged after it.
 */
class V369Delegate(private val viewModel: EditorViewModel) {
    /** Cuts the captions [selected] (caption ids by clip id) and the speech rows [selectedMarkers] (row keys). */
    fun deleteCaptionsAndMatchingVideo(selected: Map<String, Set<String>>, selectedMarkers: Set<String>): Boolean =
        cut("Delete captions") { CaptionCutTimelineEditor.deleteCaptions(it, selected, selectedMarkers, compactAdjacentPauses = true) }

    /** Cuts the timeline from [startMs] to [endMs] on every track. */
    fun deleteCaptionInterval(startMs: Long, endMs: Long): Boolean =
        cut("Delete interval") { CaptionCutTimelineEditor.deleteInterval(it, startMs, endMs) }

    /** Cuts the residual gap from [startMs] to [endMs] between two captions at a cut. */
    fun removeResidualCaptionGap(startMs: Long, endMs: Long): Boolean =
        cut("Remove gap") { CaptionCutTimelineEditor.deleteInterval(it, startMs, endMs) }

    private fun cut(description: String, cut: (List<Track>) -> CaptionCutTimelineEditor.Result): Boolean {
        val commonWords = CaptionCutCommonWordStore(viewModel.appContext).read()
        return viewModel.edit(description) { state ->
            state.copy(tracks = CaptionCutShortCueMerger.afterDeletion(state.tracks, cut(state.tracks), commonWords).tracks)
        }
    }
}
