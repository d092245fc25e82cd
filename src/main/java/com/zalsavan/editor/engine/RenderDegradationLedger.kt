/*
 * Tallies degradation events per type and effect name, then reports the tallies as an outcome, or
 * null if none; both methods share one lock.
 */
package com.zalsavan.editor.engine

class RenderDegradationLedger {

    /**
     * Insertion order is kept, so entries come out in first-recorded order.
     */
    private val counts = linkedMapOf<Key, Int>()

    @Synchronized
    fun record(type: RenderDegradationType, effectName: String) {
        // " Blur " and "Blur" share one key; blank names become a placeholder.
        val normalizedName = effectName
            .trim()
            .ifEmpty { "unnamed effect" }
            .take(80)
        val key = Key(type = type, effectName = normalizedName)
        counts[key] = (counts[key] ?: 0) + 1
    }

    @Synchronized
    fun outcome(): RenderDegradationOutcome? {
        if (counts.isEmpty()) return null
        return RenderDegradationOutcome(
            entries = counts.map { (key, count) ->
                RenderDegradationEntry(
                    type = key.type,
                    effectName = key.effectName,
                    count = count,
                )
            },
        )
    }

    private data class Key(
        val type: RenderDegradationType,
        val effectName: String,
    )
}
