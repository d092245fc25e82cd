/*
 * Zero-argument callback that calls EditorViewModel.togglePlayback, the same call the Spacebar key
 * makes.
 */
package com.zalsavan.editor.ui.editor

internal class TogglePlaybackAction(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.togglePlayback()
}
