/*
 * Zero-argument function object calling togglePlayback, the same method MaskTogglePlaybackRef
 * calls.
 */
package com.zalsavan.editor.ui.editor

internal class SpeedTogglePlaybackRef(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() { viewModel.togglePlayback() }
}
