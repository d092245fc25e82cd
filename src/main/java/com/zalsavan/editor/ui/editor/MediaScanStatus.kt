/*
 * Lists scan statuses as a flat enum, with READY_WITH_PARTIAL_RESULTS set apart from a plain
 * READY.
 */
package com.zalsavan.editor.ui.editor

enum class MediaScanStatus {
    IDLE,
    SCANNING,
    READY,
    READY_WITH_PARTIAL_RESULTS,
    FAILED,
    CANCELLED
}
