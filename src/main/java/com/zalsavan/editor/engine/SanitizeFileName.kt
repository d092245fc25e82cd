package com.zalsavan.editor.engine

/**
 * A file-name-safe form of [name]: characters other than letters, digits, '.', '-' and '_' become
 * '_', leading dots are dropped, and the result is cut to [maxLength]. A name with nothing left
 * gives [fallback].
 */
fun sanitizeFileName(name: String, fallback: String, maxLength: Int = 64): String {
    val safe = name.trim().replace(Regex("[^A-Za-z0-9._-]"), "_").trimStart('.').take(maxLength)
    return safe.ifBlank { fallback }
}
