/*
 * Function object that takes a keyframe property and passes it unchanged to the view model's
 * toggleKeyframeProperty on each call.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.KeyframeProperty

internal class ToggleKeyframePropertyRef(private val viewModel: EditorViewModel) : (KeyframeProperty) -> Unit {
    override fun invoke(property: KeyframeProperty) { viewModel.toggleKeyframeProperty(property) }
}
