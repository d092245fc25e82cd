/*
 * Wraps the view model's save-to-gallery call as a no-argument function object.
 */
package com.zalsavan.editor.ui.editor

internal class SaveToGalleryAction(
    private val receiver: EditorViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.saveToGallery()
    }
}
