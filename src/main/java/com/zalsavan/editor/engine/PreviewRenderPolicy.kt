/*
 * Decides what preview rendering leaves out: all transitions and background-removal effects, while
 * full rendering keeps both.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.EffectType

internal object PreviewRenderPolicy {
    fun includesTransitions(previewMode: Boolean): Boolean = !previewMode

    fun includesEffect(effectType: EffectType, previewMode: Boolean): Boolean {
        return !previewMode || effectType != EffectType.BG_REMOVAL
    }
}
