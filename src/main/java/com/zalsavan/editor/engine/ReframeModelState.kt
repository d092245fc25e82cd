/*
 * Enumerates four states: not downloaded, downloading, ready and error.
 */
package com.zalsavan.editor.engine

enum class ReframeModelState {
    NOT_DOWNLOADED,
    DOWNLOADING,
    READY,
    ERROR,
}
