/*
 * Distinguishes three kinds of image overlay, with no attached data.
 */
package com.zalsavan.editor.model

enum class ImageOverlayType {
    STICKER,
    GIF,
    IMAGE,
}
