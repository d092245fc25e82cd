/*
 * An immutable value pairing a count with its quantityResId; equality compares both.
 */
package com.zalsavan.editor.ui.editor

data class MediaRelinkOpenToastPart(
    val count: Int,
    val quantityResId: Int
)
