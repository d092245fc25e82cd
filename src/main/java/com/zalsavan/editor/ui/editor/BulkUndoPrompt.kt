/*
 * Holds data for a prompt offering to undo several changes at once.
 */
package com.zalsavan.editor.ui.editor

data class BulkUndoPrompt(
    val id: Long,
    val count: Int,
    val windowMs: Long
)
