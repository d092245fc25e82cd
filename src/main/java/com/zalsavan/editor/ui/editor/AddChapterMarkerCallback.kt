/*
 * Function object that hands each ChapterMarker it receives straight to the view model's
 * addChapterMarker.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.ChapterMarker

internal class AddChapterMarkerCallback(private val viewModel: EditorViewModel) : (ChapterMarker) -> Unit {
    override fun invoke(marker: ChapterMarker) = viewModel.addChapterMarker(marker)
}
