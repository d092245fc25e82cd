/*
 * Value key naming a bundled sticker by a category string and an index.
 */
package com.zalsavan.editor.engine

data class BundledStickerRef(val category: String, val index: Int)
