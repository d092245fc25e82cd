package com.zalsavan.editor.engine

/** One picked item of a sequence to order: its [key], the name it shows and when it was captured (null when unknown). */
data class MediaSequenceCandidate(
    val key: String,
    val displayName: String,
    val captureTimeMs: Long?
)

/** How a picked sequence is ordered before it is inserted. */
enum class MediaSequenceOrder {
    /** Oldest capture first; items with no capture time go last. */
    CAPTURE_TIME,
    /** By name, ignoring case. */
    NAME,
    /** As the user arranged them. */
    MANUAL
}

/** [candidates] in [order]; equal keys of the order keep their given order. */
fun orderMediaSequence(candidates: List<MediaSequenceCandidate>, order: MediaSequenceOrder): List<MediaSequenceCandidate> =
    when (order) {
        MediaSequenceOrder.CAPTURE_TIME -> candidates.sortedWith(compareBy(nullsLast()) { it.captureTimeMs })
        MediaSequenceOrder.NAME -> candidates.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.displayName })
        MediaSequenceOrder.MANUAL -> candidates
    }

/** [candidates] with the item at [fromIndex] moved to [toIndex] (kept within the list); an unknown [fromIndex] changes nothing. */
fun moveMediaSequenceItem(candidates: List<MediaSequenceCandidate>, fromIndex: Int, toIndex: Int): List<MediaSequenceCandidate> {
    if (fromIndex !in candidates.indices) return candidates
    return candidates.toMutableList().apply { add(toIndex.coerceIn(0, lastIndex), removeAt(fromIndex)) }
}
