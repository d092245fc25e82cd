package com.zalsavan.editor.engine

/** How many bytes of timeline thumbnail strips stay in memory. */
object ThumbnailStripPolicy {
    /** One cached strip: its key and the bytes its bitmaps take. */
    data class StripEntry(val key: String, val bytes: Long)

    /** An eighth of the memory the app may use. */
    fun budgetBytes(maxMemoryBytes: Long): Long = maxMemoryBytes / 8

    /** The keys of [entries] kept, in their order, while their bytes together stay within [maxBytes]. */
    fun retainedKeys(entries: List<StripEntry>, maxBytes: Long): Set<String> {
        var total = 0L
        return entries.filter { entry ->
            (total + entry.bytes <= maxBytes).also { fits -> if (fits) total += entry.bytes }
        }.mapTo(HashSet()) { it.key }
    }
}
