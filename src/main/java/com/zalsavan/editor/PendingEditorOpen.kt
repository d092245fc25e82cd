/*
 * Holds a project id queued for the editor and whether the editor should expect recovery.
 */
package com.zalsavan.editor

internal data class PendingEditorOpen(
    val projectId: String,
    val expectRecovery: Boolean
)
