/*
 * Models a media scan as a closed set of states, each carrying a MediaScanResult, so callers can
 * read result without matching on the state first.
 */
package com.zalsavan.editor.ui.editor

sealed interface MediaScanState {
    val result: MediaScanResult

    data object Idle : MediaScanState {
        override val result = MediaScanResult()
    }

    /**
     * Only Idle and Scanning can be created without passing a result.
     */
    data class Scanning(
        override val result: MediaScanResult = MediaScanResult()
    ) : MediaScanState

    data class Ready(
        override val result: MediaScanResult
    ) : MediaScanState

    data class Failed(
        override val result: MediaScanResult
    ) : MediaScanState

    data class Cancelled(
        override val result: MediaScanResult
    ) : MediaScanState
}
