/*
 * Pairs the editor state after a snapshot deletion with the project snapshot that was deleted.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.ProjectSnapshot

data class SnapshotDeletionResult(
    val state: EditorState,
    val deleted: ProjectSnapshot
)
