/*
 * Zero-argument function object that calls togglePlayback on the held view model each time.
 */
package com.zalsavan.editor.ui.editor

internal class MaskTogglePlaybackRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.togglePlayback() }
}
