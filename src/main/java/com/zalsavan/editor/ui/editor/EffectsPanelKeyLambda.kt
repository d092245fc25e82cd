/*
 * Turns a per-item key function into an index-based one by fetching the item at that index.
 */
package com.zalsavan.editor.ui.editor

import kotlin.jvm.functions.Function1

internal class EffectsPanelKeyLambda(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {

    override operator fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
