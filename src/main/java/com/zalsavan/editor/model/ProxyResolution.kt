package com.zalsavan.editor.model

/**
 * Short side of the lightweight editing copies made for preview; persisted by enum name.
 */
enum class ProxyResolution(val shortSide: Int) {
    P360(360),
    P540(540),
    P720(720)
}
