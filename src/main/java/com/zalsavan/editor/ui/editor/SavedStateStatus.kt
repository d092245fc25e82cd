/*
 * Reports whether editor state is dirty, together with the save indicator state to show.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.model.SaveIndicatorState

data class SavedStateStatus(
    val isDirty: Boolean,
    val indicator: SaveIndicatorState
)
