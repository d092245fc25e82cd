/*
 * Pairs an editor state with a timeline position in milliseconds.
 */
package com.zalsavan.editor.ui.editor

data class CaptionCutCtaInsertion(
    val state: EditorState,
    val atMs: Long
)
