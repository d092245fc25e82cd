/*
 * Callback that forwards a clip id and a track id, either of which may be null, to selectClip.
 */
package com.zalsavan.editor.ui.editor

private class SelectClipAction(
    private val viewModel: EditorViewModel
) : (String?, String?) -> Unit {
    override fun invoke(clipId: String?, trackId: String?) =
        viewModel.selectClip(clipId, trackId)
}
