package com.zalsavan.editor.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutSemanticColors

/** What an edit of the common-word list gave: the saved list, or why the edit was turned down. */
sealed class CaptionCutCommonWordEditResult {
    data class Saved(val words: List<String>) : CaptionCutCommonWordEditResult()

    data class Rejected(val reason: Reason) : CaptionCutCommonWordEditResult()

    enum class Reason {
        /** Nothing was typed. */
        EMPTY,
        /** Not 2 to 32 letters or digits, or the list holds its 200 words already. */
        REFUSED,
        /** No such word to delete, or none deleted to bring back. */
        MISSING
    }
}

/** How the common words applied to the captions are told to the user. */
object CaptionCutCommonWordPromptPolicy {
    fun summarize(count: Int): String =
        if (count == 1) "1 common word kept whole in the current captions"
        else "$count common words kept whole in the current captions"
}

/** Text colours of the common-words dialog. */
object VegaColors {
    val TextSecondary: Color = ClearCutSemanticColors().subtext
    val TextTertiary: Color = ClearCutSemanticColors().overlay
    val Error: Color = ClearCutAccents.red
}

internal fun readCommonWords(words: MutableState<List<String>>): List<String> = words.value

internal fun setCommonWordsApplied(applied: MutableState<String>, message: String) {
    applied.value = message
}
