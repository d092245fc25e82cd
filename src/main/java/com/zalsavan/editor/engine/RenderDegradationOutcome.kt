/*
 * Groups the degradation entries of one export and renders them as one summary string.
 */
package com.zalsavan.editor.engine

data class RenderDegradationOutcome(
    val entries: List<RenderDegradationEntry>,
) {
    /**
     * Joins entries with "; ", e.g. "Blur: shader compile fallback (2 occurrence(s))".
     */
    val summary: String
        get() = entries.joinToString(separator = "; ") { entry ->
            when (entry.type) {
                RenderDegradationType.SHADER_COMPILE ->
                    "${entry.effectName}: shader compile fallback (${entry.count} occurrence(s))"

                RenderDegradationType.SEGMENTATION_FRAME ->
                    "${entry.effectName}: neutral mask fallback (${entry.count} frame(s))"
            }
        }
}
