/*
 * A key function that returns null for every item, whatever it holds.
 */
package com.zalsavan.editor.ui.editor

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
