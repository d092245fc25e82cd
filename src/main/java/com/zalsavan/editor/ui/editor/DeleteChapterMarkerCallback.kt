/*
 * Function object that forwards a marker index to the view model's deleteChapterMarker.
 */
package com.zalsavan.editor.ui.editor

internal class DeleteChapterMarkerCallback(private val viewModel: EditorViewModel) : (Int) -> Unit {
    override fun invoke(index: Int) = viewModel.deleteChapterMarker(index)
}
