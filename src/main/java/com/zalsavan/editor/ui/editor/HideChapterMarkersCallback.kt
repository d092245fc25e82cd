/*
 * No-argument function object that delegates to the view model's hideChapterMarkers.
 */
package com.zalsavan.editor.ui.editor

internal class HideChapterMarkersCallback(private val viewModel: EditorViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideChapterMarkers()
}
