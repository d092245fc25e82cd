/*
 * Holds scanned assets and their issues; the counts are recomputed from issues on every access.
 */
package com.zalsavan.editor.ui.editor

data class MediaScanResult(
    val assets: List<MediaAsset> = emptyList(),
    val issues: List<MediaScanIssue> = emptyList()
) {
    val providerFailureCount: Int get() = issues.count { it.kind == MediaScanIssueKind.PROVIDER_FAILURE }
    val skippedCount: Int get() = issues.count { it.kind == MediaScanIssueKind.SKIPPED }
    /**
     * True for any issue of either kind.
     */
    val hasPartialResults: Boolean get() = issues.isNotEmpty()
}
