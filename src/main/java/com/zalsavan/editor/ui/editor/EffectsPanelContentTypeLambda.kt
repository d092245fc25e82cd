/*
 * Adapts a per-item content-type function into an index-based one by looking up each index's item
 * first.
 */
package com.zalsavan.editor.ui.editor

import kotlin.jvm.functions.Function1

internal class EffectsPanelContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {

    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
