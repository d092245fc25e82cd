package com.zalsavan.editor.engine

/**
 * A file-name-safe form of [name]: characters a file name can't hold ('/', '\', ':', '*', '?', '"',
 * '<', '>', '|' and control characters) become '_', so letters and digits of any script stay;
 * leading dots are dropped, and the result is cut to [maxLength]. A name with nothing left gives
 * [fallback].
 */
fun sanitizeFileName(name: String, fallback: String, maxLength: Int = 64): String {
    val safe = name.trim().replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_").trimStart('.').take(maxLength)
    return safe.ifBlank { fallback }
}
