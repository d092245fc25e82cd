/*
 * Each helper reads or replaces the whole value of one Compose state. Replacing a set assigns a
 * new set rather than changing the old one, so every reader of that state recomposes. The setters
 * take no other action and accept any value, including null for the layout draft.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalsavan.editor.model.CaptionStyle

/*
 * The screen's states as the menu actions and the preview overlay (CaptionCutMenuActions.kt)
 * read and set them.
 */

internal fun State<EditorState>.readEditorState(): EditorState = value

internal fun MutableState<Boolean>.setShowTitle(value: Boolean) {
    this.value = value
}

internal fun MutableState<Boolean>.setShowFollowAd(value: Boolean) {
    this.value = value
}

internal fun MutableState<Boolean>.setMenuExpanded(value: Boolean) {
    this.value = value
}

internal fun MutableState<Set<String>>.selectedKeysValue(): Set<String> = value

internal fun MutableState<Set<String>>.setSelectedKeys(keys: Set<String>) {
    value = keys
}

internal fun MutableState<CaptionStyle?>.layoutDraftValue(): CaptionStyle? = value

internal fun MutableState<CaptionStyle?>.setLayoutDraft(style: CaptionStyle?) {
    value = style
}
