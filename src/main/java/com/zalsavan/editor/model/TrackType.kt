/*
 * Lists the kinds of timeline row that a Track's type names.
 */
package com.zalsavan.editor.model

enum class TrackType {
    VIDEO,
    AUDIO,
    OVERLAY,
    TEXT,
    ADJUSTMENT
}
