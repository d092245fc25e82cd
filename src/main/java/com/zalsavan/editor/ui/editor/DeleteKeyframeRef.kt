/*
 * Function object that takes a keyframe and hands that same instance to the view model's
 * deleteKeyframe.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.Keyframe

internal class DeleteKeyframeRef(private val viewModel: EditorViewModel) : (Keyframe) -> Unit {
    override fun invoke(keyframe: Keyframe) { viewModel.deleteKeyframe(keyframe) }
}
