package com.zalsavan.editor.engine

import android.content.Context
import android.content.SharedPreferences

import com.zalsavan.editor.ui.editor.CaptionCutCommonWordEditResult
import com.zalsavan.editor.ui.editor.CaptionCutCommonWordEditResult.Reason
import org.json.JSONArray

/** Common-word vocabulary kept in local shared preferences. */
class CaptionCutCommonWordStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(
        "captioncut_common_words",
        Context.MODE_PRIVATE
    )

    /**
     * Corrupt stored JSON yields an empty list, and invalid or key-duplicate entries are skipped.
     */
    fun read(): List<String> = runCatching {
        val array = JSONArray(preferences.getString("words", "[]"))
        (0 until array.length())
            .map { array.getString(it) }
            .filter(CaptionCutCommonWords::valid)
            .distinctBy(CaptionCutCommonWords::key)
    }.getOrDefault(emptyList())

    fun add(input: String): List<String> {
        val word = input.trim()
        require(CaptionCutCommonWords.valid(word)) {
            "常用词请输入 2–32 个文字或字母数字，不能包含标点或空格"
        }
        val current = read()
        val exists = current.any { CaptionCutCommonWords.key(it) == CaptionCutCommonWords.key(word) }
        // At 200 words, only a word whose key already exists is accepted.
        require(current.size < 200 || exists) { "常用词最多保存 200 个" }
        // An existing key keeps its stored spelling and skips the write.
        val words = if (exists) current else current + word
        if (!exists) write(words)
        return words
    }

    fun remove(word: String): List<String> {
        val words = read().filterNot {
            CaptionCutCommonWords.key(it) == CaptionCutCommonWords.key(word)
        }
        // The list is rewritten even if nothing matched.
        write(words)
        return words
    }

    private fun write(words: List<String>) {
        preferences.edit().putString("words", JSONArray(words).toString()).apply()
    }

    /*
     * The edits below report their outcome instead of throwing. [request] is the caller's tag for
     * the edit; the local store keeps nothing of it.
     */

    /** Adds [input] as [add] does; a blank or refused word is reported instead of thrown. */
    fun add(input: String, request: String): CaptionCutCommonWordEditResult =
        if (input.isBlank()) {
            CaptionCutCommonWordEditResult.Rejected(Reason.EMPTY)
        } else {
            try {
                CaptionCutCommonWordEditResult.Saved(add(input))
            } catch (e: IllegalArgumentException) {
                CaptionCutCommonWordEditResult.Rejected(Reason.REFUSED)
            }
        }

    /** Deletes the word at [index] of [read]'s list and remembers it for [restoreLastDeleted]. */
    fun deleteAt(index: Int, request: String): CaptionCutCommonWordEditResult {
        val word = read().getOrNull(index) ?: return CaptionCutCommonWordEditResult.Rejected(Reason.MISSING)
        preferences.edit().putString("lastDeleted", word).apply()
        return CaptionCutCommonWordEditResult.Saved(remove(word))
    }

    /** Adds back the word deleted last, once. */
    fun restoreLastDeleted(request: String): CaptionCutCommonWordEditResult {
        val word = preferences.getString("lastDeleted", null)
            ?: return CaptionCutCommonWordEditResult.Rejected(Reason.MISSING)
        val result = add(word, request)
        if (result is CaptionCutCommonWordEditResult.Saved) preferences.edit().remove("lastDeleted").apply()
        return result
    }
}
