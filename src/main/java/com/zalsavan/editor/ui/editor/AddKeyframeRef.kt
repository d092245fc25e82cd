/*
 * Wraps the view model as a function of property, time and value that forwards every call
 * unchanged to addKeyframe.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.KeyframeProperty

internal class AddKeyframeRef(private val viewModel: EditorViewModel) : (KeyframeProperty, Long, Float) -> Unit {
    override fun invoke(property: KeyframeProperty, time: Long, value: Float) { viewModel.addKeyframe(property, time, value) }
}
