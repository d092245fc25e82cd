/*
 * There are two kinds of scan issue, and MediaScanResult counts each kind separately.
 */
package com.zalsavan.editor.ui.editor

enum class MediaScanIssueKind {
    PROVIDER_FAILURE,
    SKIPPED
}
