package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableState
import com.zalsavan.editor.engine.CaptionCutSpeechRow

// Adds the speech row's key to the selection, or removes it if it is already selected.
internal class SpeechSelectionToggle(
    private val speech: CaptionCutSpeechRow,
    private val selectedKeysState: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // Writes a new set instead of mutating the old one, so readers of this state recompose.
        selectedKeysState.value = if (selectedKeysState.value.contains(speech.key)) {
            selectedKeysState.value - speech.key
        } else {
            selectedKeysState.value + speech.key
        }
    }
}
