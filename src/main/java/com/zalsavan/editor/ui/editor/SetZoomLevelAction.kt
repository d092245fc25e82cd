/*
 * Callback that passes a zoom value unchanged to setZoomLevel on the view model.
 */
package com.zalsavan.editor.ui.editor

private class SetZoomLevelAction(
    private val viewModel: EditorViewModel
) : (Float) -> Unit {
    override fun invoke(zoom: Float) = viewModel.setZoomLevel(zoom)
}
