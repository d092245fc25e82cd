/*
 * Function object that passes an index together with a ChapterMarker to the view model's
 * updateChapterMarker.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.ChapterMarker

internal class UpdateChapterMarkerCallback(private val viewModel: EditorViewModel) : (Int, ChapterMarker) -> Unit {
    override fun invoke(index: Int, marker: ChapterMarker) = viewModel.updateChapterMarker(index, marker)
}
