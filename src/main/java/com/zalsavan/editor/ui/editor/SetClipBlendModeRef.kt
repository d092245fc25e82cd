/*
 * Function object that takes a blend mode and passes it unchanged to the view model's
 * setClipBlendMode.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.BlendMode

internal class SetClipBlendModeRef(private val viewModel: EditorViewModel) : (BlendMode) -> Unit {
    override fun invoke(mode: BlendMode) { viewModel.setClipBlendMode(mode) }
}
