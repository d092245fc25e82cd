/*
 * Adapts the view model's addTrack into a function taking a track type, for use as a callback.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.TrackType

private class AddTrackAction(
    private val viewModel: EditorViewModel
) : (TrackType) -> Unit {
    override fun invoke(type: TrackType) = viewModel.addTrack(type)
}
