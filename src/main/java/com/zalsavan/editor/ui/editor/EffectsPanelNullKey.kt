/*
 * A key function that ignores its item and returns null for every input.
 */
package com.zalsavan.editor.ui.editor

import kotlin.jvm.functions.Function1

internal object EffectsPanelNullKey : Function1<Any?, Any?> {

    override operator fun invoke(item: Any?): Any? {
        return null
    }
}
