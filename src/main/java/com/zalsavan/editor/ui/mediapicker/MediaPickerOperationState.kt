/*
 * Holds an operation's title and description, with optional completed and total counts.
 */
package com.zalsavan.editor.ui.mediapicker

internal data class MediaPickerOperationState(
    val title: String,
    val description: String,
    val completed: Int? = null,
    val total: Int? = null
)
