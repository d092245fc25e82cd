/*
 * Ties an issue kind to the asset ID and file name it concerns.
 */
package com.zalsavan.editor.ui.editor

data class MediaScanIssue(
    val assetId: String,
    val fileName: String,
    val kind: MediaScanIssueKind
)
