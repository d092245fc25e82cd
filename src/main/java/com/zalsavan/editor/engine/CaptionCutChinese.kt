/*
 * Converts text with one shared converter, built on first use from the TSCharacters and TSPhrases
 * lists in the opencc assets and reused afterwards.
 */
package com.zalsavan.editor.engine

import android.content.Context

object CaptionCutChinese {
    @Volatile private var converter: SimplifiedChineseConverter? = null

    fun convert(context: Context, text: String): String {
        // Double-checked locking on the volatile field lets concurrent first calls read the assets
        // only once.
        val loaded = converter ?: synchronized(this) {
            converter ?: SimplifiedChineseConverter(
                listOf("TSCharacters.txt", "TSPhrases.txt")
                    .flatMap { name ->
                        context.assets.open("opencc/$name").bufferedReader().use { it.readLines() }
                    }
                    .asSequence()
            ).also { converter = it }
        }
        return loaded.convert(text)
    }
}
