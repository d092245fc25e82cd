package com.zalsavan.editor.engine

/**
 * Traditional-to-Simplified Chinese over OpenCC dictionary lines, each
 * `traditional<TAB>simplified[ alternatives]`: at each position the longest entry that matches is
 * replaced by its first simplified form (phrases before single characters); text that no entry
 * matches stays as it is.
 */
class SimplifiedChineseConverter(lines: Sequence<String>) {
    private val simplified = HashMap<String, String>()
    private val longestEntry: Int

    init {
        var longest = 1
        lines.forEach { line ->
            val traditional = line.substringBefore('\t', "")
            val target = line.substringAfter('\t', "").trim().substringBefore(' ')
            if (traditional.isNotEmpty() && target.isNotEmpty()) {
                simplified[traditional] = target
                longest = maxOf(longest, traditional.length)
            }
        }
        longestEntry = longest
    }

    fun convert(text: String): String {
        val out = StringBuilder(text.length)
        var index = 0
        while (index < text.length) {
            val match = (minOf(longestEntry, text.length - index) downTo 1).firstNotNullOfOrNull { length ->
                simplified[text.substring(index, index + length)]?.let { it to length }
            }
            if (match == null) {
                out.append(text[index])
                index++
            } else {
                out.append(match.first)
                index += match.second
            }
        }
        return out.toString()
    }
}
